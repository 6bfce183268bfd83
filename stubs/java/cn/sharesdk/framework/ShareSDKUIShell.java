// Stand-in for ShareSDK's authorize page (not served here). There is no Weibo web page: the page is
// the title bar, which the app's AuthorizeAdapter (named by this activity's "AuthorizeAdapter"
// meta-data in the manifest) restyles, above one button, 授权. 授权 signs in with the account set
// through ShareSDK.signIn, or cancels when none is set; back cancels. Then the page closes.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareSDKUIShell extends Activity {

    /** The platform whose showUser opened the page. */
    static Platform authorizing;

    private Platform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platform = authorizing;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TitleLayout titleLayout = new TitleLayout(this);
        titleLayout.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        page.addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button authorize = new Button(this);
        authorize.setText("授权");
        authorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        page.addView(authorize, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setContentView(page);
        AuthorizeAdapter adapter = createAdapter();
        if (adapter != null) {
            adapter.setTitleLayout(titleLayout);
            adapter.onCreate();
        }
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    private void answer(boolean authorize) {
        platform.authorized(authorize);
        finish();
    }

    /** The adapter class named by this page's "AuthorizeAdapter" meta-data, or null. */
    private AuthorizeAdapter createAdapter() {
        try {
            Bundle metaData = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            String name = metaData == null ? null : metaData.getString("AuthorizeAdapter");
            return name == null ? null : (AuthorizeAdapter) Class.forName(name).newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
