/*
 * Guide-row click handler that only forwards. Every value it needs is captured when the row is
 * bound, and onClick passes them unchanged to LiveActivity.scheduleProgram.
 */
package app.tasks;

import android.view.View;

import com.vellenix.tv.LiveActivity;
import kotlin.jvm.internal.Ref;


/**
 * Click on one row of the guide dialog (EpgListAdapter): schedules that row's programme, like
 * EpgKeyListener does for OK/ENTER.
 */
public final class ProgramClickListener implements View.OnClickListener {
    public final Program program;
    public final LiveItem liveItem;
    /**
     * A Kotlin Ref holder rather than the dialog itself, so scheduleProgram reads whatever dialog
     * the holder contains at click time, even one stored after this listener was made.
     */
    public final Ref.ObjectRef listDialog;
    public final LiveActivity activity;
    public final String channelBase;
    public final String channelUrl;

    public ProgramClickListener(Program program, LiveItem liveItem, Ref.ObjectRef listDialog, LiveActivity activity, String channelBase, String channelUrl) {
        this.program = program;
        this.liveItem = liveItem;
        this.listDialog = listDialog;
        this.activity = activity;
        this.channelBase = channelBase;
        this.channelUrl = channelUrl;
    }

    @Override
    public void onClick(View view) {
        LiveActivity.scheduleProgram(this.program, this.liveItem, this.listDialog, this.activity, this.channelBase, this.channelUrl);
    }
}
