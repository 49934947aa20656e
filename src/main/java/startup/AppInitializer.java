package startup;

import android.app.Application;

import org.threeten.bp.zone.ZoneRulesProvider;

/**
 * Start-up initialisation called once from Application.onCreate: registers the ThreeTenBP
 * time-zone rules (read from the library's TZDB data) that DateUtils and AppsFlyerManager use, so
 * that they are in place before the first date is computed.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        ZoneRulesProvider.getAvailableZoneIds();
    }
}
