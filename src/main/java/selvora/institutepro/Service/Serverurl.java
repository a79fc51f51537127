/*
 * Every backend address is plain concatenation onto BASE_URL, so its trailing slash separates host
 * and path, and changing it moves every call at once.
 */
package selvora.institutepro.Service;

/**
 * Addresses of the app's backend, all on one base address. The ones that end in "?" take a
 * query string appended by the caller.
 */
public class Serverurl {
    public static final String BASE_URL = "http://localhost:8089/";

    public static final String DeviceToken = BASE_URL + "device_token";
    public static final String countrylist = BASE_URL + "countrylist";
    public static final String register = BASE_URL + "register";
    public static final String login = BASE_URL + "login";
    public static final String changePassword = BASE_URL + "change_password";
    public static final String get_profile = BASE_URL + "get_profile?";
    public static final String update_profile = BASE_URL + "update_profile";
    public static final String issue_list = BASE_URL + "issue_list";
    public static final String issue_report = BASE_URL + "issue_report";
    public static final String issue_log = BASE_URL + "issue_log";
    public static final String terms = BASE_URL + "terms";
    /**
     * Both image addresses end in "/" so a file name is appended directly. A login reply's
     * profile_image, by contrast, arrives as a complete address such as BASE_URL plus
     * "images/users/user.png".
     */
    public static final String Image_Support = BASE_URL + "images/support/";
    public static final String Image_Address = BASE_URL + "images/items/";
}
