package us.cymezo.shangchao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * Handles JPush broadcasts. Registration is only logged. A custom message is passed on as a new
 * broadcast to this app alone.
 */
public class TestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
            Log.d("TEST","JPush用户注册成功");
        }else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
            Log.d("TEST","接受到推送下来的自定义消息");
            Intent forward = new Intent();
            // Listeners for action "sb" in this app get every extra of the original JPush intent,
            // copied over unchanged.
            forward.setAction("sb");
            forward.setPackage(context.getPackageName());
            forward.putExtras(bundle);
            context.sendBroadcast(forward);

        }
    }
}
