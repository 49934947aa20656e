/*
 * Inflates the modal layout, finds its child views by id and, when the message type is MODAL,
 * fills them from the ModalMessage: image visibility, title, scrollable body, optional action
 * button, dismiss handlers and background colour. The getters return views found in inflate, so
 * they return null until inflate has run. The private render helpers read the message field, so
 * inflate assigns it before calling any of them. inflate always returns the same
 * ModalLayoutListener, which detaches itself from the image view's tree observer on its first
 * global layout callback.
 */
package app.inappmessage;

import com.google.firebase.inappmessaging.display.internal.InAppMessageLayoutConfig;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.inappmessaging.display.internal.bindingwrappers.BindingWrapper;
import com.google.firebase.inappmessaging.display.internal.layout.FiamRelativeLayout;
import com.google.firebase.inappmessaging.model.MessageType;

import java.util.Map;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.inappmessaging.model.ModalMessage;

import yc.LayoutIds;
import yc.ViewIds;

/**
 * Inflates the modal layout and binds the contents of a modal in-app message to it.
 */
public class ModalViewRenderer extends BindingWrapper {

    /**
     * Assigned only when the message type is MODAL; it stays null for any other type.
     */
    private ModalMessage message;
    private ImageView imageView;
    private ScrollView scrollView;
    private TextView bodyText;
    private TextView titleText;
    private Button actionButton;
    private ViewGroup container;
    private View dismissView;
    private FiamRelativeLayout layout;
    /**
     * One listener per renderer, returned from every inflate call.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ModalLayoutListener();

    public ModalViewRenderer(InAppMessageLayoutConfig model, LayoutInflater inflater, InAppMessage message) {
        super(model, inflater, message);
    }

    @Override
    public InAppMessageLayoutConfig getConfig() {
        // The config field is inherited from BindingWrapper and set by the super constructor.
        return config;
    }

    @Override
    public View getDialogView() {
        // The modal content root, which also receives the message background colour.
        return container;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public ViewGroup getRootView() {
        // The outer FiamRelativeLayout, which also gets the dismiss listener in
        // setDismissListeners.
        return layout;
    }

    @Override
    public ViewTreeObserver.OnGlobalLayoutListener inflate(Map<Action, View.OnClickListener> actionListeners,
            View.OnClickListener dismissListener) {
        // Inflated with a null parent, so nothing is attached here; each cast below throws
        // ClassCastException if the layout holds a different view type under that id.
        View modal = inflater.inflate(LayoutIds.modal, null);
        scrollView = (ScrollView) modal.findViewById(ViewIds.bodyScroll);

        actionButton = (Button) modal.findViewById(ViewIds.button);
        dismissView = modal.findViewById(ViewIds.collapseButton);
        imageView = (ImageView) modal.findViewById(ViewIds.imageView);
        bodyText = (TextView) modal.findViewById(ViewIds.messageBody);
        titleText = (TextView) modal.findViewById(ViewIds.messageTitle);
        layout = (FiamRelativeLayout) modal.findViewById(ViewIds.modalRoot);
        container = (ViewGroup) modal.findViewById(ViewIds.modalContentRoot);

        // For any other message type the views are still found but keep their layout defaults, and
        // no click listeners are set.
        if (super.message.getMessageType().equals(MessageType.MODAL)) {
            message = (ModalMessage) super.message;
            renderContent(message);
            renderActionButton(actionListeners);
            setImageMaxSize(config);
            setDismissListeners(dismissListener);
            setViewBgColorFromHex(container, message.getBackgroundHexColor());
        }

        return layoutListener;
    }

    private void renderActionButton(Map<Action, View.OnClickListener> actionListeners) {
        Action action = message.getAction();
        // The button is hidden when there is no action, no button, or empty button text; otherwise
        // it is styled from the model and shown.
        if (action == null || action.getButton() == null
                || TextUtils.isEmpty(action.getButton().getText().getText())) {
            actionButton.setVisibility(View.GONE);
        } else { //if action button is non null
            BindingWrapper.setupViewButtonFromModel(actionButton, action.getButton());
            // The listener is looked up by the message's action; Map.get gives null when the map
            // has no entry for that action.
            setButtonActionListener(actionButton, actionListeners.get(message.getAction()));

            actionButton.setVisibility(View.VISIBLE);
        }
    }

    private void setDismissListeners(View.OnClickListener dismissListener) {
        // Tapping the collapse view and dismissing through the root layout both call the same
        // listener.
        dismissView.setOnClickListener(dismissListener);
        layout.setDismissListener(dismissListener);
    }

    private void setImageMaxSize(InAppMessageLayoutConfig inAppMessagingDisplay) {
        // Caps the image at the sizes the config reports.
        imageView.setMaxHeight(inAppMessagingDisplay.maxImageHeight());
        imageView.setMaxWidth(inAppMessagingDisplay.maxImageWidth());
    }

    private void renderContent(ModalMessage message) {

        // set visibility
        boolean visibility = message.getImageData() != null
                && !TextUtils.isEmpty(message.getImageData().getImageUrl());

        // Only visibility is decided here: the image shows only when image data exists and its URL
        // is non-empty.
        imageView.setVisibility(visibility ? View.VISIBLE : View.GONE);

        // With a null title the title view keeps its layout state; a title with empty text is
        // hidden but still gets its colour.
        if (message.getTitle() != null) {
            if (!TextUtils.isEmpty(message.getTitle().getText())) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(message.getTitle().getText());
            } else {
                titleText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message.getTitle().getHexColor())) {
                titleText.setTextColor(Color.parseColor(message.getTitle().getHexColor()));
            }
        }

        // The scroll view and body text are shown or hidden together; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (message.getBody() != null && !TextUtils.isEmpty(message.getBody().getText())) {
            scrollView.setVisibility(View.VISIBLE);
            bodyText.setVisibility(View.VISIBLE);
            bodyText.setTextColor(Color.parseColor(message.getBody().getHexColor()));
            bodyText.setText(message.getBody().getText());
        } else {
            scrollView.setVisibility(View.GONE);
            bodyText.setVisibility(View.GONE);
        }
    }

    public class ModalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removing itself on the first callback makes this run once per registration.
            imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
