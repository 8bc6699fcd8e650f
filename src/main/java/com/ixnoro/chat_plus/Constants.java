/*
 * Holds the shared keys, names and default values that the activities use for intent extras,
 * shared preferences and Firestore and realtime-database fields, plus the chat-mode system prompts
 * and the service endpoints used for chat and image requests. The sending and receiving sides both
 * read these keys here, so a key changed here changes for every caller that uses this class.
 */
package com.ixnoro.chat_plus;

public class Constants {

    /**
     * Field names for the user's profile in the Firestore users collection; a stored document must
     * use these exact names for lookups to match.
     */
    public static final String UID = "uid";
    public static final String FIRESTORE_TABLE_NAME_USER = "users";
    public static final String FIRESTORE_USERNAME = "userName";
    public static final String FIRESTORE_USER_DOB = "dob";
    public static final String FIRESTORE_USER_GENDER = "gender";
    public static final String FIRESTORE_USER_PROFILE_IMAGE_DATA = "profilePic";
    public static final String FIRESTORE_USER_EMAIL_PASA = "pass";
    public static final String FIRESTORE_USER_NAME_DATA = "name";
    public static final String FIRESTORE_USER_EMAIL_DATA = "email";
    /**
     * Keys inside the settings shared preferences for language, text size and voice on or off.
     */
    public static final String SETTING_LANG_SHARED = "language";
    public static final String SETTING_TEXT_SIZE = "txtSize";
    public static final String SETTING_VOICE_ON_OFF = "ttsVoice";

    /**
     * Preset system prompts, one per chat mode. The array is not final, so code may replace
     * entries at run time. Some prompts ask the model to reply with a refusal phrase when a
     * question is off topic.
     */
    public static String[] chatModeArr = new String[]{"You are a helpful assistant.","You are a strict fitness trainer. Give reply that 'ask only about fitness' if question is not related to fitness","You are a helpful maths teacher. Give reply that 'ask only about maths' if question is not related to maths","You are a best content writer.","You are best creator. create jokes on any given question. just joke not give answer of any one"};

    /**
     * Int extra that MainActivity.changeBottomNav maps to a tab: 0 home, 1 notification, 2 store,
     * 3 settings.
     */
    public static final String BOTTOM_NAV_ID = "bottom_nav_id";
    public static final String CHAT_MAIN_NAME = "chatName";
    public static final String CHAT_MODE_NAME = "chat_mode";
    public static final String CHAT_PROMPT = "prompt";
    public static final String CHAT_TYPE_TEXT = "text";
    public static final String CHAT_TYPE_IMAGE = "image";
    /**
     * Extra key carrying a chat's random id, the value that ties a chat to its rows in the local
     * databases.
     */
    public static final String UNIQUE_ID_DB_NAME = "uniqueDB";
    public static final String NEW_CHAT = "New Chat";
    public static final String NEW_IMAGE_CHAT = "New Image Chat";
    /**
     * Has the same text as USER_DATA_FIREBASE_REALTIME, but one names shared preferences and the
     * other a realtime-database node, so either can change without the other.
     */
    public static final String SHARED_PREF_USER_DATA = "userData";
    public static final String STORE_ITEM_VIEW_DESC = "descTxt";
    public static final String STORE_ITEM_VIEW_TITLE = "titleTxt";
    public static final String STORE_ITEM_VIEW_IMG_URL = "imgUrl";
    public static final String USER_DATA_FIREBASE_REALTIME = "userData";
    public static final String IMAGE_LIMIT_FIREBASE = "imageLimit";
    public static final String USER_INFO_SHARED_PREF = "userInfoSP";
    public static final String USER_SETTINGS_INFO_SHARED_PREF = "settingsShared";
    /**
     * Boolean preference keys. IntroActivity treats a missing IS_USER_FIRST_TIME as true and
     * writes false once the first chat exists.
     */
    public static final String IS_USER_EXIST = "isUserExist";
    public static final String IS_USER_FIRST_TIME = "isUserFirst";
    public static final String TEACH_ANY_MODE = "teachAnyTopic";
    public static final String ULTIMATE_PROMPTS_MODE = "ultimatePrompts";
    public static final String TEACH_ANY_DATABASE_NAME = "teachAnyDb";
    /**
     * Extra key whose value EDIT_IMAGE_MODE is sent to ImageGeneratorActivity by ImageCropActivity
     * when it passes on a cropped image.
     */
    public static final String CHAT_STORE_MODE = "storeMode";
    public static final String EDIT_IMAGE_MODE = "editImageMode";

    // Addresses of the outside services the api classes call; not final, so a run can point them elsewhere.
    public static String chatCompletionUrl = "https://api.openai.com/v1/chat/completions";
    public static String imageGenerationUrl = "https://api.openai.com/v1/images/generations";
    public static String imageEditUrl = "https://api.openai.com/v1/images/edits";
    public static String translateUrl = "https://translate.googleapis.com/translate_a/single";
    public static String moviePosterSearchUrl = "https://itunes.apple.com/search";

}
