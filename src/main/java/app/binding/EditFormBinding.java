/*
 * Finds and holds the views of a form whose root is a ScrollView: a submit button, two
 * ClearableEditText fields and one text view. bind looks up the four required ids in a fixed
 * order, stops at the first id not found and throws with that id's resource name. inflate always
 * inflates without attaching, adds the root to parent itself if asked, then calls bind. Because
 * the constructor is private, instances come only from bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnelor.fr.view.ClearableEditText;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class EditFormBinding {

  private final ScrollView root;

  public final Button submitButton;

  public final ClearableEditText txtEmail;

  public final TextView txtFindPassword;

  public final ClearableEditText txtPassword;

  private EditFormBinding(ScrollView root, Button submitButton, ClearableEditText txtEmail,
      TextView txtFindPassword, ClearableEditText txtPassword) {
    this.root = root;
    this.submitButton = submitButton;
    this.txtEmail = txtEmail;
    this.txtFindPassword = txtFindPassword;
    this.txtPassword = txtPassword;
  }

  public ScrollView getRoot() {
    return root;
  }

  /**
   * Each failed lookup breaks out of the labelled block to a single error path, and id still holds
   * the id that was not found. The ScrollView cast requires the view passed in to be the layout's
   * root.
   */
  public static EditFormBinding bind(View view) {
    int id;
    missingId: {
      id = ResourceIds.editSubmitButton;
      Button submitButton = ViewBindings.findChildViewById(view, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ResourceIds.formFieldText;
      ClearableEditText txtEmail = ViewBindings.findChildViewById(view, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = ResourceIds.editTitleText;
      TextView txtFindPassword = ViewBindings.findChildViewById(view, id);
      if (txtFindPassword == null) {
        break missingId;
      }

      id = ResourceIds.editSecondField;
      ClearableEditText txtPassword = ViewBindings.findChildViewById(view, id);
      if (txtPassword == null) {
        break missingId;
      }

      return new EditFormBinding((ScrollView) view, submitButton, txtEmail, txtFindPassword,
          txtPassword);
    }
    // getResourceName turns the numeric id into its resource name for the message; it throws
    // Resources.NotFoundException for an id those resources do not know.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static EditFormBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  public static EditFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the inflated root rather than parent, which bind needs as
    // its argument; any attaching is then done by hand below.
    View root = inflater.inflate(LayoutIds.editForm, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
