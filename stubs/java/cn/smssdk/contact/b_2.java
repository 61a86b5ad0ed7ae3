// Stand-in for the Mob SMSSDK's contact reader (cn.smssdk.contact.b_2, short names as the code calls them): c() answers
// the phone numbers in the address book, which the SDK read when it was given access; here it has none.
package cn.smssdk.contact;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public String[] c() {
        return new String[0];
    }
}
