// Stand-in for AndroidX's FragmentActivity (not served here): a framework Activity, whose framework
// fragment manager hosts the fragments.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
