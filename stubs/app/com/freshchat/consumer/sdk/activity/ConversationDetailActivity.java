// Stand-in for the chat SDK's conversation screen, which no registry here serves: a plain Activity.
package com.freshchat.consumer.sdk.activity;

import android.app.Activity;

public class ConversationDetailActivity extends Activity {
}
