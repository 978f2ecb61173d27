package com.sec.health.health;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): the app as its host starts it, under Robolectric, against the
 * replacement server. Prints the activity in front and saves its picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity front = host.settle(3000);
        File picture = new File("target/start-screen.png");
        host.save(picture);
        System.out.println("In front: " + front.getClass().getName() + " (picture: " + picture.getAbsolutePath() + ")");
    }
}
