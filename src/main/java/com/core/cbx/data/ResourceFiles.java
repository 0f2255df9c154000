package com.core.cbx.data;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists and reads the data files of a folder on the class path.
 */
public final class ResourceFiles {

    private ResourceFiles() {
    }

    /**
     * @return the class path names of the .xml files in the folder, in name order; none when the
     *         folder is missing.
     */
    public static List<String> list(String folder) {
        return list(folder, ".xml");
    }

    /**
     * @return the class path names of the files in the folder whose names end with the suffix, in
     *         name order; none when the folder is missing.
     */
    public static List<String> list(String folder, String suffix) {
        List<String> names = new ArrayList<String>();
        URL url = loader().getResource(folder);
        if (url == null) {
            return names;
        }
        String[] files;
        try {
            files = "jar".equals(url.getProtocol()) ? jarFiles(url) : new File(url.toURI()).list();
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException("Cannot list " + url, e);
        }
        Arrays.sort(files);
        for (String file : files) {
            if (file.endsWith(suffix)) {
                names.add(folder + "/" + file);
            }
        }
        return names;
    }

    public static InputStream open(String path) {
        InputStream in = loader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("Missing resource " + path);
        }
        return in;
    }

    /**
     * @return the entries of every .properties file in the folder (read as UTF-8); a later file
     *         wins over an earlier one.
     */
    public static java.util.Properties properties(String folder) {
        java.util.Properties properties = new java.util.Properties();
        for (String path : list(folder, ".properties")) {
            InputStream in = open(path);
            try {
                properties.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + path, e);
            } finally {
                close(in);
            }
        }
        return properties;
    }

    public static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            // nothing was written
        }
    }

    private static String[] jarFiles(URL url) throws IOException {
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        connection.setUseCaches(false);
        String entry = connection.getEntryName();
        String prefix = entry == null || entry.isEmpty() ? "" : (entry.endsWith("/") ? entry : entry + "/");
        List<String> files = new ArrayList<String>();
        JarFile jar = connection.getJarFile();
        try {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix)) {
                    String rest = name.substring(prefix.length());
                    if (!rest.isEmpty() && rest.indexOf('/') < 0) {
                        files.add(rest);
                    }
                }
            }
        } finally {
            jar.close();
        }
        return files.toArray(new String[files.size()]);
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ResourceFiles.class.getClassLoader();
    }
}
