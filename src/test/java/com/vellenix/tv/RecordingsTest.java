/*
 * Tests of live recording: LiveRecordingService writing a channel either to the app's
 * Movies/Recordings folder or to a document tree chosen in RecordingsActivity, the list showing
 * local and drive rows, and RecordingPlayerActivity playing, renaming and deleting them. record
 * runs the service and joins its worker thread so files are complete before assertions read them,
 * and answer drives the rename dialog from the menu key. The recording_store preferences hold
 * active_name, which every run must leave cleared, and the drive entries.
 */
package com.vellenix.tv;

import static com.vellenix.tv.PlayerTestSupport.ctx;
import static com.vellenix.tv.PlayerTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.media3.common.Player;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.tasks.ApiUrls;
import app.tasks.SharedPlayerManager;
import documentsstandin.StandInDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * The local recordings folder; it only exists once something creates it, so listFiles on it
     * can return null.
     */
    private static File folder() {
        return new File(ctx().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Recordings");
    }

    private static LiveRecordingService record(Intent intent) throws InterruptedException {
        // startCommand with flags 0 and start id 1 runs the service's start; the recording runs on
        // worker, joined for up to 10 s so its file is finished, and a null worker skips the join.
        LiveRecordingService service = Robolectric.buildService(LiveRecordingService.class, intent).create().startCommand(0, 1).get();
        if (service.worker != null) service.worker.join(10000L);
        return service;
    }

    /** J9 + J10 + J11 (play): Live's record button records the channel to storage; the list shows it; a click plays it. */
    @Test public void recordLiveChannelThenListAndPlayIt() throws Exception {
        PlayerTestSupport.session(stub);
        PlayerTestSupport.catalogue();
        LiveActivity live = PlayerTestSupport.livePlaying();
        live.btnRecord.performClick();
        // Iniciando... is the button's text right after the click, before the service has run.
        assertEquals("Iniciando...", live.btnRecord.getText().toString());
        Intent intent = shadowOf(ctx()).getNextStartedService();
        // The service must be asked to record the URL the preview is playing.
        assertEquals(SharedPlayerManager.currentUrl, intent.getStringExtra("stream_url"));
        record(intent);
        File[] files = folder().listFiles();
        assertEquals(1, files.length);
        // The file name starts with cleanTitle of the channel name, spaces turned into
        // underscores.
        assertTrue(files[0].getName(), files[0].getName().startsWith(LiveActivity.cleanTitle(live.currentChannel.name).replace(' ', '_')));
        // More than 64 KiB shows stream data was written; a null active_name shows the service
        // cleared it once done.
        assertTrue(files[0].length() > 65536L);
        assertNull(ctx().getSharedPreferences("recording_store", 0).getString("active_name", null));

        RecordingsActivity list = Robolectric.buildActivity(RecordingsActivity.class).setup().get();
        until("listed", () -> list.recordings.size() == 1);
        assertEquals(View.VISIBLE, list.listView.getVisibility());
        // Local rows have a subtitle starting with Local; rows from a chosen tree are checked in
        // recordIntoChosenFolder.
        assertTrue(list.recordings.get(0).subtitle, list.recordings.get(0).subtitle.startsWith("Local"));
        shadowOf(list.listView).performItemClick(0);
        Intent play = shadowOf(ctx()).getNextStartedActivity();
        assertEquals(RecordingPlayerActivity.class.getName(), play.getComponent().getClassName());
        RecordingPlayerActivity player = Robolectric.buildActivity(RecordingPlayerActivity.class, play).setup().get();
        until("playing", () -> player.player.isPlaying());
        assertEquals(files[0], player.recordingFile);
    }

    /**
     * Menu opens the rename dialog, whose view is the EditText; it gets the name before OK, and
     * idling lets the rename and any toast run.
     */
    private static void answer(RecordingPlayerActivity player, String name) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** J11: rename (with its refusals) and delete from the player; delete from the list. */
    @Test public void renameAndDeleteRecordings() throws Exception {
        folder().mkdirs();
        // Both files are written directly, without the service, and the list must pick up both.
        File rec = new File(folder(), "Canal_Aberto_HD_20250101_200000.ts");
        Files.write(rec.toPath(), new byte[70000]);
        File other = new File(folder(), "Outro.ts");
        Files.write(other.toPath(), new byte[70000]);
        ActivityController<RecordingsActivity> controller = Robolectric.buildActivity(RecordingsActivity.class).setup();
        RecordingsActivity list = controller.get();
        until("listed", () -> list.recordings.size() == 2);
        // List order is not assumed; the row holding rec is found by its path.
        int row = list.recordings.get(0).filePath.equals(rec.getAbsolutePath()) ? 0 : 1;
        shadowOf(list.listView).performItemClick(row);
        RecordingPlayerActivity player = Robolectric.buildActivity(RecordingPlayerActivity.class, shadowOf(ctx()).getNextStartedActivity()).setup().get();

        // Spaces around the name are trimmed, the colon dropped and the inner space turned into an
        // underscore: "  Jogo: final " becomes Jogo_final.ts.
        answer(player, "  Jogo: final ");
        File renamed = new File(folder(), "Jogo_final.ts");
        until("renamed", () -> renamed.equals(player.recordingFile));
        assertTrue(renamed.exists());
        assertFalse(rec.exists());
        assertEquals("Jogo_final.ts", player.titleView.getText().toString());
        // Jogo final maps to the current name and is refused as the same name; Outro collides with
        // the other file; a name of only illegal characters is invalid.
        answer(player, "Jogo final");
        assertEquals("Mesmo nome", ShadowToast.getTextOfLatestToast());
        answer(player, "Outro");
        assertEquals("J\u00e1 existe um arquivo com esse nome", ShadowToast.getTextOfLatestToast());
        answer(player, " <>|? ");
        assertEquals("Nome inv\u00e1lido", ShadowToast.getTextOfLatestToast());

        // DEL asks for confirmation; OK deletes the file and closes the player.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("deleted", () -> player.isFinishing());
        assertFalse(renamed.exists());

        // pause and resume make the list reload with only Outro.ts; a long click on it deletes
        // through the same confirm dialog and leaves the empty text showing.
        controller.pause().resume();
        until("list reloaded", () -> list.recordings.size() == 1);
        assertTrue(list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0L));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("list empty", () -> list.recordings.isEmpty());
        assertFalse(other.exists());
        assertEquals(View.VISIBLE, list.emptyTxt.getVisibility());
    }

    /** J9/J11 error paths: a refused stream leaves no file; a recording that cannot be read says so and stops. */
    @Test public void recordingErrors() throws Exception {
        // Stream 999 is expected to be refused: no file may be left behind and active_name must
        // still be cleared.
        Intent refused = new Intent(ctx(), LiveRecordingService.class).putExtra("channel_name", "Canal X")
                .putExtra("stream_url", stub.base() + "/live/demo/demo123/999.ts");
        record(refused);
        File[] files = folder().listFiles();
        // listFiles is null when the folder was never created.
        assertTrue(files == null || files.length == 0);
        assertNull(ctx().getSharedPreferences("recording_store", 0).getString("active_name", null));

        // sumiu.ts is never written, so the player must toast Erro ao reproduzir and stay idle.
        Intent missing = new Intent(ctx(), RecordingPlayerActivity.class).putExtra("path", new File(folder(), "sumiu.ts").getAbsolutePath());
        RecordingPlayerActivity player = Robolectric.buildActivity(RecordingPlayerActivity.class, missing).setup().get();
        until("error shown", () -> "Erro ao reproduzir".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Player.STATE_IDLE, player.player.getPlaybackState());
    }

    /** The stand-in document provider, declared as a DocumentsProvider must be; a tree of its folder documentId. */
    private static Uri standInTree(String documentId) {
        // DocumentsProvider.attachInfo rejects a provider that is not exported, does not grant URI
        // permissions or is not guarded by MANAGE_DOCUMENTS, so all three are set before create
        // registers it under its authority.
        ProviderInfo info = new ProviderInfo();
        info.authority = StandInDocumentsProvider.AUTHORITY;
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(StandInDocumentsProvider.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(StandInDocumentsProvider.AUTHORITY, documentId);
    }

    /** Issue 25: the folder chosen in Recordings takes Live's recording (BackgroundTask kind 1); a Drive row plays and is deleted. */
    @Test public void recordIntoChosenFolder() throws Exception {
        Uri tree = standInTree(StandInDocumentsProvider.ROOT_ID);
        ActivityController<RecordingsActivity> controller = Robolectric.buildActivity(RecordingsActivity.class).setup();
        RecordingsActivity list = controller.get();
        // With no recordings the empty text shows and the folder button holds focus, so a D-pad
        // center press and release clicks it.
        until("empty list", () -> list.emptyTxt.getVisibility() == View.VISIBLE);
        assertTrue(list.btnFolder.isFocused());
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // The folder button launches the tree picker for a result; the test answers it with the
        // tree and persistable read and write grants, which the activity must persist.
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertEquals(tree, ctx().getContentResolver().getPersistedUriPermissions().get(0).getUri());

        PlayerTestSupport.session(stub);
        PlayerTestSupport.catalogue();
        LiveActivity live = PlayerTestSupport.livePlaying();
        live.btnRecord.performClick();
        Intent intent = shadowOf(ctx()).getNextStartedService();
        // With a persisted tree, Live passes its URI to the service as tree_uri.
        assertEquals(tree.toString(), intent.getStringExtra("tree_uri"));
        record(intent);
        // StandInDocumentsProvider keeps its root's documents under filesDir/ROOT_ID, so the
        // recording is found there, its name goes into the drive entry of recording_store, and the
        // local folder stays empty.
        File[] files = new File(ctx().getFilesDir(), StandInDocumentsProvider.ROOT_ID).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 65536L);
        assertTrue(ctx().getSharedPreferences("recording_store", 0).getString("drive", "").contains(files[0].getName()));
        assertEquals(0, folder().listFiles().length);

        controller.pause().resume();
        until("listed", () -> list.recordings.size() == 1);
        assertTrue(list.recordings.get(0).subtitle, list.recordings.get(0).subtitle.startsWith("Google Drive"));
        shadowOf(list.listView).performItemClick(0);
        RecordingPlayerActivity player = Robolectric.buildActivity(RecordingPlayerActivity.class, shadowOf(ctx()).getNextStartedActivity()).setup().get();
        until("playing", () -> player.player.isPlaying());
        // The drive row plays by its content URI, the one loadDriveRecordings lists.
        assertEquals(ApiUrls.loadDriveRecordings(ctx()).get(0).uri, player.recordingUri.toString());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Rename is refused for tree recordings with a toast; delete still works and removes both
        // the document and its drive entry.
        assertEquals("Renomear s\u00f3 para grava\u00e7\u00f5es locais", ShadowToast.getTextOfLatestToast());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("deleted", () -> player.isFinishing());
        assertFalse(files[0].exists());
        assertTrue(ApiUrls.loadDriveRecordings(ctx()).isEmpty());

        // A tree whose folder is gone can't be written: no document, no entry.
        record(intent.putExtra("tree_uri", DocumentsContract.buildTreeDocumentUri(StandInDocumentsProvider.AUTHORITY, "documents/sumiu").toString()));
        assertTrue(ApiUrls.loadDriveRecordings(ctx()).isEmpty());
        // Even the failed write must leave active_name cleared.
        assertNull(ctx().getSharedPreferences("recording_store", 0).getString("active_name", null));
    }
}
