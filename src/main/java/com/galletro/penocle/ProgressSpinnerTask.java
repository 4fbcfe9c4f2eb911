/*
 * Base class for background work shown with a spinner popup. onPreExecute marks the subclass busy
 * and posts a PendingActionRunnable after showDelay. doInBackground runs the subclass's
 * performInBackground on a worker thread. onPostExecute, on the UI thread, clears busy, dismisses
 * the popup and calls onFinished. Subclasses decide where the busy flag is stored and what
 * completion does.
 */
package com.galletro.penocle;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

public abstract class ProgressSpinnerTask extends AsyncTask<String, Void, Object>
    {    
    private Context         context;
    private View            spinnerView;
    private PopupWindow     popupWindow;
    private ImageView       spinnerImage;
    private TextView        messageText;
    String                  message;
    private Animation       spinAnimation;
    /**
     * Milliseconds between onPreExecute and the posted runnable; the constructor sets it to 200.
     */
    private int             showDelay;
    
    public ProgressSpinnerTask (Context context,
                                View anchorView,
                                String message,
                                int delay)
        {
        super ();
        this.context = context;
        this.message = message;
        showDelay = 200;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to anchorView and returns that
        // root, so spinnerView is anchorView itself. It must be a LinearLayout or the cast
        // throws.
        spinnerView = inflater.inflate (R.layout.progressspinner, (LinearLayout) anchorView);
        spinnerImage = (ImageView) spinnerView.findViewById (R.id.progressSpinner);
        messageText = (TextView) spinnerView.findViewById (R.id.progressText);
        spinAnimation = AnimationUtils.loadAnimation (this.context, R.anim.progressspinner);
        }
    
    /**
     * Default work that only returns true; each subclass overrides it with its database save.
     */
    protected Object performInBackground (String ... params)
        {
        return true;
        }
    
    public abstract void onFinished ();
    
    public void setMessage (String whatsGoingOn)
        {
        messageText.setText (whatsGoingOn);
        }
    
    public abstract void setBusy (boolean busy);
    
    public abstract boolean isBusy ();
    
    /**
     * Wraps spinnerView in a focusable popup that fills its parent, centres it, and starts the
     * spin animation; dismiss undoes both.
     */
    public void show ()
        {
        popupWindow = new PopupWindow (spinnerView, RelativeLayout.LayoutParams.MATCH_PARENT,
                                       RelativeLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(spinnerView, Gravity.CENTER, 0, 0);
        spinnerImage.startAnimation (spinAnimation);
        }
    
    public void dismiss ()
        {
        // Lets dismiss run when show never ran or after an earlier dismiss, since both leave
        // popupWindow null.
        if (popupWindow != null)
            {
            // The animation is cancelled only if it has started, which show is what starts.
            if (spinAnimation.hasStarted ())
                spinAnimation.cancel ();
            
            popupWindow.dismiss ();
            popupWindow = null;
            }
        }
    
    @Override
    protected Object doInBackground(String ... params)
        {
        // Runs on the AsyncTask worker thread. Subclass work must not touch views here.
        return performInBackground (params);
        }

    @Override
    protected void onPostExecute(Object result)
        {
        // Busy is cleared and the popup removed before onFinished, so the subclass callback sees
        // the task idle with no spinner.
        setBusy (false);
        dismiss ();
        onFinished ();
        }

    @Override
    protected void onPreExecute()
        {
        setBusy (true);
        // The Handler is created here, in onPreExecute on the UI thread, so the runnable also runs
        // on that thread once showDelay has passed.
        new Handler ().postDelayed (new PendingActionRunnable (this), showDelay);
        }
    
    }
