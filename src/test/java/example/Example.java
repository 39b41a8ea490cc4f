package example;

import com.sp.sdk.SuperSdk;
import com.sp.sdk.error.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library as a client app uses it. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        int code = SuperSdk.getInstance().init(RuntimeEnvironment.getApplication());
        System.out.println("init: " + code + " (" + ResultCode.codeToString(code) + ")");
    }
}
