package mypagekey;

/**
 * Key of MyPageViewModel in the Hilt view model map: its class name.
 */
public final class MyPageViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.main.mypage.fragment.MyPageViewModel";
    }
}
