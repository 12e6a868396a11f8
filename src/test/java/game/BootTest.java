package game;

import static game.GameDriver.*;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class BootTest {
    @BeforeClass
    public static void start() throws Exception {
        boot();
    }

    @Test
    public void bootsToTheTitle() throws Exception {
        waitState(2, 10000);
        key(LSOFT);
        waitState(5, 30000);
        Thread.sleep(500);
        ImageIO.write(frame(), "png", new File("target/title.png"));
    }
}
