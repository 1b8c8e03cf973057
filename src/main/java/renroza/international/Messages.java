package renroza.international;

import java.util.Locale;
import java.util.ResourceBundle;

public class Messages {
    /**
     * Loaded once when the class initialises. A missing bundle fails class initialisation.
     */
    private static ResourceBundle messages = init();
    
    /**
     * An unknown key throws MissingResourceException.
     */
    public static String getString(String key) {
        return messages.getString(key);
    }
    
    /**
     * Creates a new Locale based on the given language and country information
     * so that appropriate message can be loaded.
     *
     * @return the internationalized ResourceBundle to load the messages
     */
    public static ResourceBundle init() {
        // Language and country are fixed, so lookups always use fr_FR whatever the default locale
        // is.
        String language = "fr";
        String country = "FR";

        Locale currentLocale = new Locale(language, country);

        return ResourceBundle.getBundle("messages.MessagesBundle", currentLocale);
    }
}
