/*
 * Sends chat completion requests through ChatCompletion and checks that failures reach onError
 * with their message. One case is an HTTP 500 from ServicesStandIn; the other is a 200 reply whose
 * JSON body has no choices field.
 */
package com.ixnoro.chat_plus.api;

import static org.junit.Assert.assertEquals;

import com.ixnoro.chat_plus.Constants;
import com.ixnoro.chat_plus.TestUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import stubserver.ServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatCompletionTest {

    /**
     * Runs one request with a fixed system prompt and one user message, recording the first
     * callback as a prefixed string. It pumps the looper until a callback arrives; resText results
     * are ignored.
     */
    private static String ask() {
        String[] got = new String[1];
        ChatCompletion chat = new ChatCompletion("sys", List.of("hi"), List.of(), RuntimeEnvironment.getApplication());
        chat.setOnChatCompletion(new ChatCompletion.OnChatCompletionCompleted() {
            public void resText(String r) {}
            public void contTextResult(String r) { got[0] = "reply " + r; }
            public void onError(String msg) { got[0] = "error " + msg; }
        });
        chat.execute();
        TestUtil.waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void httpErrorAndBadAnswerReachOnError() throws Exception {
        ServicesStandIn.start();
        ServicesStandIn.chatFailStatus = 500;
        String failed = ask();
        // Cleared before the assertion so that a failing check cannot leave later requests getting
        // 500.
        ServicesStandIn.chatFailStatus = 0;
        assertEquals("error HTTP 500 The server had an error while processing your request.", failed);

        // A 200 whose body has no choices: the stand-in never answers a chat POST so.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", e -> {
            e.sendResponseHeaders(200, 2);
            e.getResponseBody().write("{}".getBytes());
            e.close();
        });
        server.start();
        // Port 0 at creation lets the system pick a free port, which is read back here to build
        // the URL.
        Constants.chatCompletionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String bad = ask();
        server.stop(0);
        // Restarted before the assertion, so this runs whether or not the check passes.
        ServicesStandIn.start();
        assertEquals("error No value for choices", bad);
    }
}
