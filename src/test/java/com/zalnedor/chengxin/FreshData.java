package com.zalnedor.chengxin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives every test the SDK stand-in's sample data: before Robolectric creates MainApplication
 * (whose NIMClient.init reads the file named by nim.data), the sample is copied over that file.
 */
public class FreshData extends RunListener {
    @Override
    public void testStarted(Description description) throws Exception {
        Files.copy(Paths.get("stubs/nim-data.json"), Paths.get(System.getProperty("nim.data")),
                StandardCopyOption.REPLACE_EXISTING);
    }
}
