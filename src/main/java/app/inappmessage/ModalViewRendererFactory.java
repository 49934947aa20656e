/*
 * Dagger factory that keeps providers for the layout config, inflater and message and builds a new
 * ModalViewRenderer from them. get reads each provider on every call and passes the values through
 * newInstance, so each call yields a separate renderer. create is a static shorthand for the
 * constructor.
 */
package app.inappmessage;

import com.google.firebase.inappmessaging.display.internal.InAppMessageLayoutConfig;
import com.google.firebase.inappmessaging.model.InAppMessage;

import android.view.LayoutInflater;

import dagger.internal.Factory;

public final class ModalViewRendererFactory implements Factory {
    private final Factory<InAppMessageLayoutConfig> modelProvider;
    private final Factory<LayoutInflater> inflaterProvider;
    private final Factory<InAppMessage> messageProvider;

    public ModalViewRendererFactory(
            Factory<InAppMessageLayoutConfig> modelProvider,
            Factory<LayoutInflater> inflaterProvider,
            Factory<InAppMessage> messageProvider) {
        this.modelProvider = modelProvider;
        this.inflaterProvider = inflaterProvider;
        this.messageProvider = messageProvider;
    }

    public static ModalViewRendererFactory create(
            Factory<InAppMessageLayoutConfig> modelProvider,
            Factory<LayoutInflater> inflaterProvider,
            Factory<InAppMessage> messageProvider) {
        return new ModalViewRendererFactory(modelProvider, inflaterProvider, messageProvider);
    }

    public static ModalViewRenderer newInstance(
            InAppMessageLayoutConfig model, LayoutInflater inflater, InAppMessage message) {
        return new ModalViewRenderer(model, inflater, message);
    }

    @Override
    public ModalViewRenderer get() {
        // Providers are read in constructor order: config, inflater, then message.
        return newInstance(
                modelProvider.get(), inflaterProvider.get(), messageProvider.get());
    }
}
