/*
 * Turns an incoming link into a POSTING push for MainActivity, with the link's pid query parameter
 * as the PushBean's pid. Any failure while reading it, such as missing data or a non-numeric pid,
 * starts MainActivity with PUSH false instead. Either way it then finishes itself.
 */
package com.elratra.kleo2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elratra.kleo2.network.bean.PushBean;

public class SchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent webIntent = new Intent(this, MainActivity.class);
        try{
            Intent intent = getIntent();
            String data = intent.getDataString();

            Uri uri = Uri.parse(data);

            PushBean pushBean = new PushBean();
            pushBean.type = "POSTING";
            pushBean.pid = Integer.valueOf(uri.getQueryParameter("pid"));

            webIntent.putExtra("PUSH",true);
            webIntent.putExtra("pushObj",pushBean);

            webIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        }catch (Exception e){
            webIntent.putExtra("PUSH",false);
        }
        startActivity(webIntent);
        finish();
    }
}
