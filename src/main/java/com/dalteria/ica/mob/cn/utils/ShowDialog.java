/*
 * Shows an update prompt built from string resources, the new version name and its summary.
 * Confirming starts DownLoadService with the download URL in the extra "downloadurl"; the other
 * button only dismisses the prompt.
 */
package com.dalteria.ica.mob.cn.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.dalteria.ica.mob.cn.R;
import com.dalteria.ica.mob.cn.service.DownLoadService;

public class ShowDialog
{  static   String Name = "dfhs.ica.apk";
    static   String Path = "/sdcard/apk/";

    public static void show(final Context context,final String downloadUrl,
    		String version,String summary)
    {
        // The ContextThemeWrapper applies R.style.Dialogwebview to the dialog; the context must be
        // one that can show a dialog window, such as an Activity.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Dialogwebview))
        		.setTitle(context.getResources().getString(R.string.ta_jiancegengxin))
                .setMessage(context.getResources().getString(R.string.ta_zuixinbanben)
                		+version+context.getResources().getString(R.string.ta_shifougengxin)+"\n"+summary)
                .setPositiveButton(context.getResources().getString(R.string.ta_liji), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The download is handed to a service, so it is not tied to the dialog,
                        // which closes after the click.
                        Intent intent_xiazai=new Intent(context,DownLoadService.class);
                        intent_xiazai.putExtra("downloadurl",downloadUrl);
                        context.startService(intent_xiazai);
                    }
                }).setNegativeButton(context.getResources().getString(R.string.ta_shanhouzaishuo), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).create().show();
    }

}
