package mobile.howtopose;

import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens MainActivity as the launcher does, prints what the screen shows and writes a
 * picture of the window to target/launch.png. Run it with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap screen = MainActivityTest.settle(activity);
        System.out.println("title: " + activity.getActionBar().getTitle());
        System.out.println("subtitle: " + activity.getActionBar().getSubtitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int row = 0; row < drawer.getChildCount(); row++) {
            TextView name = (TextView) drawer.getChildAt(row).findViewById(R.id.setttxt);
            System.out.println("drawer row " + row + ": " + name.getText());
        }
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/launch.png");
    }
}
