/*
 * Opens a personal channel's service, either as a web page or as a local one. open() decides from
 * the local text. "false" starts this activity with from and name. Any other value looks up from
 * in R.xml.service_list, then starts an activity class directly or starts this activity with
 * classname. onCreate turns the text into a boolean before NewServiceActivity reads it.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.drabetro.fszx.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Opens a service of a personal channel as NewServiceActivity does: a web service (extra local
 * "false", from the address, name the title) or a local page (extra classname). The callers pass
 * local as text; NewServiceActivity reads it as a flag.
 */
public class PersonalToActivity extends NewServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no extras at all, local is null.
        Object local = intent.getExtras() == null ? null : intent.getExtras().get("local");
        if (!(local instanceof Boolean)) {
            // Null, "true" or any text other than "false" becomes true; only "false" becomes
            // false. A boolean that is already set is kept as it is.
            intent.putExtra("local", !"false".equals(local));
        }
        // The extra is fixed before super.onCreate so the parent sees a boolean.
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens a service as the more-services screen does: a web one here; a local one by the class
     * that R.xml.service_list names for from, an activity directly, a page hosted here. False when
     * from names no class.
     */
    public static boolean open(Context context, String from, String local, String name) {
        Intent intent = new Intent(context, PersonalToActivity.class);
        if ("false".equals(local)) {
            intent.putExtra("local", local);
            intent.putExtra("from", from);
            intent.putExtra("name", name);
        } else {
            // No matching entry, or a parse error, gives null, and open then returns false.
            String classname = serviceClass(context, from);
            Class<?> cls;
            try {
                cls = classname == null ? null : Class.forName(classname);
            } catch (ClassNotFoundException e) {
                cls = null;
            }
            if (cls == null) {
                return false;
            }
            if (Activity.class.isAssignableFrom(cls)) {
                // An activity class is started on its own intent, without the local or classname
                // extras.
                intent = new Intent(context, cls);
            } else {
                // Any other class is hosted by this activity, which receives the class by name.
                intent.putExtra("local", local);
                intent.putExtra("classname", classname);
            }
        }
        context.startActivity(intent);
        return true;
    }

    private static String serviceClass(Context context, String from) {
        XmlResourceParser xrp = context.getResources().getXml(R.xml.service_list);
        try {
            while (xrp.next() != XmlPullParser.END_DOCUMENT) {
                // The first start tag whose name ends in "service" and whose first attribute
                // equals from wins; its second attribute is the class name.
                if (xrp.getEventType() == XmlPullParser.START_TAG && xrp.getName().endsWith("service")
                        && xrp.getAttributeValue(0).equals(from)) {
                    return xrp.getAttributeValue(1);
                }
            }
        } catch (Exception e) {
            // A failing parse ends the search with null, and the parser is closed either way.
            e.printStackTrace();
        } finally {
            xrp.close();
        }
        return null;
    }
}
