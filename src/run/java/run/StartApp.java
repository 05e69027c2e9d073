package run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the backend stand-in and the app under Robolectric, then feeds it
 * the inputs given in -Dinputs (separated by ';', see AppDriver.input) and prints, after the start and
 * after each input, the screen on top and the texts it shows; a PNG of each lands in target/screens/.
 * It runs as a TV (1920x1080 at xhdpi); -Dqualifiers takes other Robolectric device qualifiers (e.g.
 * "w360dp-h640dp-normal-port" for a phone).
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";

    @Test
    public void run() throws Exception {
        org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", TV));
        AppDriver app = new AppDriver();
        app.launch();
        report(app, 0, "start");
        String[] inputs = System.getProperty("inputs", "").split(";");
        int n = 0;
        for (String input : inputs) {
            if (input.isBlank()) continue;
            n++;
            try {
                app.input(input);
            } catch (RuntimeException e) {
                System.out.println(">> " + input.trim() + " failed: " + e);
            }
            report(app, n, input.trim());
        }
        app.finish();
    }

    private static void report(AppDriver app, int n, String input) {
        File png = new File("target/screens/" + String.format("%02d", n) + ".png");
        boolean drawn = app.savePng(png);
        System.out.println(">> " + input);
        System.out.println("   " + app.describe() + (drawn ? "   (" + png + ")" : ""));
    }
}
