/*
 * A dialog without a title bar, built from the custom_dialog layout. It shows a title and a
 * description, and it closes when the user lifts a finger inside its title area.
 */
package br.com.rf.ndnp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.rf.ndnp.R;

public class CustomizeDialog extends Dialog{
	
	final Context context;
	
	TextView labelTitle;
	TextView labelDescription;
	private String name;
	private String description;

	public CustomizeDialog(int theme, Context context, String address, String title,
			String description){
		super(context, theme);
		this.context = context;
		
		this.name = title;
		this.description = description;
		 
		// requestWindowFeature must run before setContentView, because the window rejects feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		
		// The touch target is only the title layout, not the whole dialog, and a touch that ends
		// inside it dismisses the dialog.
		LinearLayout layout = (LinearLayout) findViewById(R.id.titleLayout);
		layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                     CustomizeDialog.this.dismiss();
                }
                // Consuming the down event lets the up event reach this listener.
                return true;
            }
        });
		
		// These views exist only after setContentView, so the lookups must come after it.
		labelTitle = (TextView) findViewById(R.id.title);
		labelTitle.setText(title);
		
		 labelDescription = (TextView) findViewById(R.id.description);
		 labelDescription.setText(description);
	}

}
