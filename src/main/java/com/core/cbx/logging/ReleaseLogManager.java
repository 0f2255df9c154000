package com.core.cbx.logging;

import com.core.cbx.data.exception.DataException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The release log of a product, shipped as release/&lt;product&gt;.txt on the class path: one
 * release per line, oldest first, the version as the line's first word ("#" starts a comment).
 */
public final class ReleaseLogManager {

    private static final ReleaseLogManager INSTANCE = new ReleaseLogManager();

    private ReleaseLogManager() {
    }

    public static ReleaseLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the version of the last release in the product's log.
     * @throws DataException
     *             when the log is missing or names no release.
     */
    public String getLatestReleaseVersion(String product) throws DataException {
        String path = "release/" + product + ".txt";
        InputStream in = ReleaseLogManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new DataException("No release log " + path);
        }
        String latest = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        latest = line.split("\\s+")[0];
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new DataException("Cannot read the release log " + path, e);
        }
        if (latest == null) {
            throw new DataException("The release log " + path + " names no release");
        }
        return latest;
    }
}
