package setting;

import com.telnelor.fr.setting.ui.SettingAppVersionFragment;

/**
 * Injector of SettingAppVersionFragment; the fragment component (CompositeActivityContract) implements it.
 */
public interface SettingListener {
    void injectSettingAppVersionFragment(SettingAppVersionFragment fragment);
}
