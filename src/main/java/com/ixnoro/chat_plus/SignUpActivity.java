/*
 * Registers a new account: the button runs signUp, which checks that all three fields are filled,
 * then asks FirebaseAuth to create the user from the email and password. The result arrives
 * asynchronously. On success the profile is saved to preferences and the screen closes; on failure
 * the service's message is shown as a toast.
 */
package com.ixnoro.chat_plus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Creates an account with name, email and password through FirebaseAuth. On success the user is
 * marked as existing in userInfoSP, with the name and email kept for the Settings tab.
 */
public class SignUpActivity extends AppCompatActivity {

    EditText editTextName, editTextEmail, editTextPassword;
    Button buttonSignUp;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getSupportActionBar().setTitle("Sign Up");
        mAuth = FirebaseAuth.getInstance();

        editTextName = findViewById(R.id.signupName);
        editTextEmail = findViewById(R.id.signupEmail);
        editTextPassword = findViewById(R.id.signupPassword);
        buttonSignUp = findViewById(R.id.signupButton);

        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });
    }

    void signUp() {
        // Name and email are trimmed, but the password is taken as typed, so any spaces in it
        // count.
        String name = editTextName.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        String password = editTextPassword.getText().toString();
        // Any empty field stops here, before the network call.
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing this activity scopes the listener to its lifecycle, so the listener is removed
        // if the activity stops before the task completes.
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    SharedPreferences.Editor editor = getSharedPreferences(Constants.USER_INFO_SHARED_PREF, MODE_PRIVATE).edit();
                    editor.putBoolean(Constants.IS_USER_EXIST, true);
                    editor.putString(Constants.FIRESTORE_USER_NAME_DATA, name);
                    editor.putString(Constants.FIRESTORE_USER_EMAIL_DATA, email);
                    // apply saves in the background, so finish does not wait for the write.
                    editor.apply();
                    finish();
                } else {
                    // On failure the screen stays open with the fields filled in for another
                    // attempt.
                    Toast.makeText(SignUpActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
