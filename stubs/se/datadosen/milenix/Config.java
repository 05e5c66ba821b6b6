// Stand-in for the host program's settings.
package se.datadosen.milenix;

import java.util.Locale;

public class Config {

    private static final Config config = new Config();

    public static Config getConfig() {
        return config;
    }

    public String getInterpretedLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
