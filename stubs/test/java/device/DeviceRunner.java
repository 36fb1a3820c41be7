/*
 * The start command's entry: runs the game on the device stand-in under Robolectric with the
 * script named by -Dscript (a file, or "-" for standard input); -Dconsole=true installs the console
 * app stand-in first, and -Dbootstrapped=false has it answer "not bootstrapped yet".
 */
package device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceRunner {
  @Test
  public void run() throws Exception {
    String script = System.getProperty("script", "-");
    BufferedReader in = new BufferedReader(script.equals("-") ? new InputStreamReader(System.in) : new FileReader(script));
    new Device(Boolean.getBoolean("console"), !"false".equals(System.getProperty("bootstrapped"))).run(in, System.out);
  }
}
