/*
 * Shows a feedback form, fills its email field from the device's accounts and, on the send button,
 * passes the subject and message to an email app through a chooser addressed to a fixed feedback
 * address. onCreateView inflates the layout and then calls getIds, which finds the views and
 * attaches the click listener, so the listener exists only once the view has been inflated.
 */
package com.seltetix.indianrailwayschedulelive.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seltetix.indianrailwayschedulelive.R;

import java.util.regex.Pattern;

public class SendFeedbackFragment extends Fragment {



    private EditText email_edit_text,saysomthing_edit_text,feedback_edit_text;
    Button send_feedback;
    private View view;
    private String userEmail="";
     private static final String mailTo="feedback@app.example";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because getIds finds its children through it.
        view = inflater.inflate(R.layout.fragment_send_feedback_layout,null);
        getIds();
        return view;
    }
    private void getIds()
    {
        email_edit_text=(EditText)view.findViewById(R.id.edit_text_email);
        feedback_edit_text=(EditText)view.findViewById(R.id.edit_text_feedback);
        saysomthing_edit_text=(EditText)view.findViewById(R.id.edittext_saysoething);
        send_feedback=(Button)view.findViewById(R.id.button_send_feedback);


        // get user email

        Pattern emailUser=Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        // Every account is checked, and a later match overwrites an earlier one, so the last name
        // shaped like an address wins. With no accounts or no match, userEmail stays empty and the
        // field is left blank.
        for (Account account : accounts){
            if (emailUser.matcher(account.name).matches()){
                userEmail=account.name;
                Log.d("FeedbackUser","account : "+userEmail);

            }
        }
        email_edit_text.setText(""+userEmail);

        send_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the subject and message are sent as typed.
                String email_txt = email_edit_text.getText().toString().trim();
                String sub_txt = feedback_edit_text.getText().toString();
                String mes_txt = saysomthing_edit_text.getText().toString();

                String emailPattern = emailUser.pattern();
                // String.matches needs the whole trimmed text to fit the EMAIL_ADDRESS pattern, so
                // a blank field or one with extra words sets the error instead.
                if(email_txt.matches(emailPattern) && email_txt.length()>0){
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setData(Uri.parse("mailto:"+mailTo));
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
                    email.putExtra(Intent.EXTRA_SUBJECT,  sub_txt);
                    email.putExtra(Intent.EXTRA_TEXT, mes_txt);

                    //need this to prompts email client only
                    email.setType("message/rfc822");
                    try {
                        // If no app can handle the send, startActivity throws and a toast is shown
                        // in its place.
                        getActivity().startActivity(Intent.createChooser(email, "Choose an email client from..."));
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(), "No email client Installed.",
                                Toast.LENGTH_LONG).show();
                    }

                }else{

                    email_edit_text.setError( "incorrect Email" );
                }
            }
        });

    }
}
