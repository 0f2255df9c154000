package com.core.cbx.stubs;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.common.util.UUIDGenerator;
import com.core.cbx.data.DynamicEntityModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stands in for the mail server: the program calls {@link #send} where it would send a mail (the
 * forgotten-password mail with its reset link), and the mail is written as a text file (headers
 * To, Subject, Date, then the body) into the folder "outbox" of the data folder instead.
 */
public final class MailOutbox {

    public static final String FOLDER = "outbox";

    private MailOutbox() {
    }

    public static void send(String to, String subject, String body) throws IOException {
        File dir = new File(System.getProperty(DynamicEntityModel.DATA_DIR_PROPERTY, "data"), FOLDER);
        dir.mkdirs();
        DateTime now = DateTime.now();
        File file = new File(dir, now.format("YYYYMMDDhhmmss") + "-" + UUIDGenerator.getUUID() + ".txt");
        String text = "To: " + to + "\nSubject: " + subject + "\nDate: " + now.format("YYYY-MM-DD hh:mm:ss")
                + "\n\n" + body + "\n";
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
