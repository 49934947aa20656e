package app.inappmessage;

import ad.LayoutConfig;

import android.view.LayoutInflater;

import ho.ClassNameResolver;

import jd.InAppMessage;

/**
 * Provider-style factory. Each get() builds a new renderer from the resolvers' current values, and
 * nothing is cached.
 */
public final class ModalViewRendererFactory implements ClassNameResolver {
    private final ClassNameResolver<LayoutConfig> modelProvider;
    private final ClassNameResolver<LayoutInflater> inflaterProvider;
    private final ClassNameResolver<InAppMessage> messageProvider;

    public ModalViewRendererFactory(
            ClassNameResolver<LayoutConfig> modelProvider,
            ClassNameResolver<LayoutInflater> inflaterProvider,
            ClassNameResolver<InAppMessage> messageProvider) {
        this.modelProvider = modelProvider;
        this.inflaterProvider = inflaterProvider;
        this.messageProvider = messageProvider;
    }

    public static ModalViewRendererFactory create(
            ClassNameResolver<LayoutConfig> modelProvider,
            ClassNameResolver<LayoutInflater> inflaterProvider,
            ClassNameResolver<InAppMessage> messageProvider) {
        return new ModalViewRendererFactory(modelProvider, inflaterProvider, messageProvider);
    }

    /**
     * Static, so callers that already hold the three values can skip the resolvers.
     */
    public static ModalViewRenderer newInstance(
            LayoutConfig model, LayoutInflater inflater, InAppMessage message) {
        return new ModalViewRenderer(model, inflater, message);
    }

    @Override
    public ModalViewRenderer get() {
        return newInstance(
                modelProvider.get(), inflaterProvider.get(), messageProvider.get());
    }
}
