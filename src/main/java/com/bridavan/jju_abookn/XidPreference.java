/*
 * Saves the login cookies and login values into a private SharedPreferences file and later
 * restores them into the static fields of Xidstory_main. Cookies are stored as a set of names plus
 * value, domain and path keys for each name. get_cookie rebuilds a new cookie store from those
 * keys and copies the login values back only if put_main_value has stored an id.
 */
package com.bridavan.jju_abookn;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.util.HashSet;
import java.util.Set;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

// 로그인 쿠키와 로그인 값 보관 (프로세스가 종료된 뒤 Xidstory_main 의 static 값 복원용)
public class XidPreference {

    private static final String PREF_NAME = "XidPreference";
    private Context ctx;
    private SharedPreferences pref;

    public XidPreference(Context context) {
        ctx = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void put_cookie(String name, String value, String domain, String path) {
        // The name set is copied before adding because the set returned by getStringSet must not
        // be modified; saving the same name again overwrites its three keys.
        Set<String> names = new HashSet<String>(pref.getStringSet("cookie_names", new HashSet<String>()));
        names.add(name);
        // apply writes in the background, so the values can be read from this SharedPreferences at
        // once but may reach disk later.
        pref.edit()
                .putStringSet("cookie_names", names)
                .putString("cookie_value_" + name, value)
                .putString("cookie_domain_" + name, domain)
                .putString("cookie_path_" + name, path)
                .apply();
    }

    public void put_main_value(String xidid, String xidpass, String xidname, String did, String studentgubun,
                               String xiddeptnm, String mac_id, String mac_name) {
        pref.edit()
                .putString("xidid", xidid)
                .putString("xidpass", xidpass)
                .putString("xidname", xidname)
                .putString("did", did)
                .putString("studentgubun", studentgubun)
                .putString("xiddeptnm", xiddeptnm)
                .putString("mac_id", mac_id)
                .putString("mac_name", mac_name)
                .apply();
    }

    public void get_cookie() {
        // The static store is replaced with a new PersistentCookieStore on each call, and the
        // saved cookies are added to it.
        Xidstory_main.myCookieStoremain = new PersistentCookieStore(ctx);
        for (String name : pref.getStringSet("cookie_names", new HashSet<String>())) {
            BasicClientCookie cookie = new BasicClientCookie(name, pref.getString("cookie_value_" + name, ""));
            // A missing domain or path key sets null on the cookie.
            cookie.setDomain(pref.getString("cookie_domain_" + name, null));
            cookie.setPath(pref.getString("cookie_path_" + name, null));
            Xidstory_main.myCookieStoremain.addCookie(cookie);
        }
        // Without a stored id, the login fields of Xidstory_main are left as they are.
        if (pref.contains("xidid")) {
            Xidstory_main.xidid = pref.getString("xidid", "");
            // xid_log2 와 같이 URL 인코딩된 값 그대로 (로그인 시 Xidstory_main.xidpass 도 인코딩된 값)
            Xidstory_main.xidpass = pref.getString("xidpass", "");
            Xidstory_main.xidname = pref.getString("xidname", "");
            Xidstory_main.did = pref.getString("did", "");
            // studentgubun is stored as text and parsed back to an int, so a non-numeric stored
            // value throws NumberFormatException here.
            Xidstory_main.studentgubun = Integer.parseInt(pref.getString("studentgubun", "0"));
            Xidstory_main.xiddeptnm = pref.getString("xiddeptnm", "");
            Xidstory_main.mac_id = pref.getString("mac_id", "");
            Xidstory_main.mac_name = pref.getString("mac_name", "");
        }
    }
}
