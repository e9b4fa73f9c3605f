/*
 * Runnable that carries one of four steps, chosen by kind, together with the values that step
 * needs, held in eight generic fields. Kind 0 moves from the splash screen to the login screen
 * with prefilled extras. Kind 1 starts a login attempt. Kind 2 fetches a featured entry on the
 * calling thread, then posts a kind-3 task, or a fallback task on error, to the activity's main
 * handler. Kind 3 caches and binds the fetched entry or shows a fallback title. Each constructor
 * fixes kind and fills the fields in its own layout, so a field means something different per
 * kind.
 */
package app.tasks;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.Premium4UnifiedActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class UiUpdateTask2 implements Runnable {
    /**
     * Set only by the constructors, to a value from 0 to 3; run() reads each field according to
     * this value.
     */
    public final int kind;
    public final Object owner;
    public final Object detail;
    public final String primary;
    public final Object label;
    public final Object target;
    public final String secondary;
    public final Object media;
    public final Serializable payload;

    /**
     * Kind 0 layout: primary is dns, secondary is user, detail is pass, label is nome, target is
     * whatsapp, media is vencimento, and payload is the dns list.
     */
    public UiUpdateTask2(InitialSplashActivity initialSplashActivity, String dns, String user, String pass, String nome, String whatsapp, String vencimento, ArrayList dnsList) {
        this.kind = 0;
        this.owner = initialSplashActivity;
        this.primary = dns;
        this.secondary = user;
        this.detail = pass;
        this.label = nome;
        this.target = whatsapp;
        this.media = vencimento;
        this.payload = dnsList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                InitialSplashActivity splashActivity = (InitialSplashActivity) this.owner;
                String dns = this.primary;
                String user = this.secondary;
                String pass = (String) this.detail;
                String nome = (String) this.label;
                String whatsapp = (String) this.target;
                String vencimento = (String) this.media;
                ArrayList dnsList = (ArrayList) this.payload;
                // Any null captured value throws here, before the activity is touched.
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                Intrinsics.checkNotNullParameter(dns, "$dns");
                Intrinsics.checkNotNullParameter(user, "$user");
                Intrinsics.checkNotNullParameter(pass, "$pass");
                Intrinsics.checkNotNullParameter(nome, "$nome");
                Intrinsics.checkNotNullParameter(whatsapp, "$whatsapp");
                Intrinsics.checkNotNullParameter(vencimento, "$vencimento");
                Intrinsics.checkNotNullParameter(dnsList, "$dnsList");
                // The login screen is opened only while the splash activity is marked active and
                // is neither finishing nor destroyed, so a late run after the user has left does
                // nothing.
                if (splashActivity.active && !splashActivity.isFinishing() && !splashActivity.isDestroyed()) {
                    Intent intent = new Intent(splashActivity, LoginActivity.class);
                    // finish() below removes the splash activity once login is started, so going
                    // back from login does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // These extra keys must match the names LoginActivity reads; the dns list
                    // travels as a string array list.
                    intent.putExtra("auto_login", true);
                    intent.putExtra("prefill_dns", dns);
                    intent.putExtra("prefill_user", user);
                    intent.putExtra("prefill_pass", pass);
                    intent.putExtra("prefill_nome", nome);
                    intent.putExtra("prefill_whatsapp", whatsapp);
                    intent.putExtra("prefill_vencimento", vencimento);
                    intent.putStringArrayListExtra("prefill_dns_list", dnsList);
                    splashActivity.startActivity(intent);
                    splashActivity.finish();
                }
                break;
            case 1:
                LoginActivity loginActivity = (LoginActivity) this.owner;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                String loginDns = this.primary;
                String loginUser = this.secondary;
                ArrayList loginDnsList = (ArrayList) this.payload;
                String loginPass = (String) this.detail;
                String loginNome = (String) this.label;
                String loginWhatsapp = (String) this.target;
                String loginVencimento = (String) this.media;
                // whatsapp is passed through LoginActivity.digitsOnly first. The other values go
                // in unchanged, in the argument order attemptLogin takes, which differs from the
                // field order.
                loginActivity.attemptLogin(loginDns, loginUser, loginDnsList, loginPass, loginNome, LoginActivity.digitsOnly(loginWhatsapp), loginVencimento);
                break;
            case 2:
                Premium4UnifiedActivity fetchActivity = (Premium4UnifiedActivity) this.owner;
                Intrinsics.checkNotNullParameter(fetchActivity, "this$0");
                // mainHandler is read from the activity so that both outcomes are posted to the
                // thread that handler belongs to.
                Handler handler = fetchActivity.mainHandler;
                String query = this.primary;
                String title = this.secondary;
                TextView titleView = (TextView) this.label;
                Intrinsics.checkNotNullParameter(titleView, "$titleView");
                View card = (View) this.target;
                Intrinsics.checkNotNullParameter(card, "$card");
                String cacheKey = (String) this.detail;
                ImageView image = (ImageView) this.media;
                Intrinsics.checkNotNullParameter(image, "$image");
                Lambda callback = (Lambda) this.payload;
                try {
                    // fetchFirstResult runs synchronously on whatever thread calls run(), so this
                    // branch blocks that thread until the lookup ends.
                    TmdbEntry entry = fetchActivity.fetchFirstResult(query, title);
                    // On success, a kind-3 task carries the entry, which may be null, to the
                    // handler together with the view, the cache key and the callback.
                    handler.post(new UiUpdateTask2(entry, titleView, title, card, fetchActivity, cacheKey, image, (Function1) callback));
                } catch (Exception e) {
                    // Any exception posts FallbackTitleTask instead, with the title view, title
                    // and card.
                    handler.post(new FallbackTitleTask(titleView, title, card, 1));
                }
                break;
            default:
                // Reached by kind 3. Here owner is the entry, detail the title view, primary the
                // title, label the card, target the activity, secondary the cache key, media the
                // image, and payload the callback.
                TextView boundTitleView = (TextView) this.detail;
                Intrinsics.checkNotNullParameter(boundTitleView, "$titleView");
                String fixedTitle = this.primary;
                View boundCard = (View) this.label;
                Intrinsics.checkNotNullParameter(boundCard, "$card");
                Premium4UnifiedActivity bindActivity = (Premium4UnifiedActivity) this.target;
                Intrinsics.checkNotNullParameter(bindActivity, "this$0");
                String entryKey = this.secondary;
                ImageView boundImage = (ImageView) this.media;
                Intrinsics.checkNotNullParameter(boundImage, "$image");
                Lambda boundCallback = (Lambda) this.payload;
                TmdbEntry tmdbEntry = (TmdbEntry) this.owner;
                if (tmdbEntry != null) {
                    // A found entry is stored in SplashCache as a one-entry map under the cache
                    // key before the card is bound with it.
                    Map cacheEntry = Collections.singletonMap(entryKey, tmdbEntry);
                    Intrinsics.checkNotNullExpressionValue(cacheEntry, "singletonMap(...)");
                    SplashCache.INSTANCE.store(bindActivity, cacheEntry);
                    bindActivity.bindFeaturedCard(boundCard, boundImage, boundTitleView, tmdbEntry, (Function1) boundCallback);
                } else {
                    CharSequence text = boundTitleView.getText();
                    // The fallback title is written only if the view shows nothing, only
                    // whitespace, or the "Carregando..." placeholder, so a title already set is
                    // kept.
                    if (text == null || StringsKt.isBlank(text) || Intrinsics.areEqual(boundTitleView.getText(), "Carregando...")) {
                        if (fixedTitle.length() > 0) {
                            StringBuilder sb = new StringBuilder();
                            char firstChar = fixedTitle.charAt(0);
                            String firstPart;
                            // Only a lowercase first character is titlecased and the rest is kept
                            // as is, so "matrix reloaded" shows "Matrix reloaded", and an empty
                            // title is set empty.
                            if (Character.isLowerCase(firstChar)) {
                                Locale locale = Locale.getDefault();
                                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                                firstPart = CharsKt.titlecase(firstChar, locale);
                            } else {
                                firstPart = String.valueOf(firstChar);
                            }
                            sb.append(firstPart);
                            String rest = fixedTitle.substring(1);
                            Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                            sb.append(rest);
                            fixedTitle = sb.toString();
                        }
                        boundTitleView.setText(fixedTitle);
                        // Dimming to 55% opacity happens only on this fallback path, not when an
                        // entry is found.
                        boundCard.setAlpha(0.55f);
                    }
                }
                break;
        }
    }

    /**
     * Kind 2 layout: primary is the search query, secondary the title, label the title view,
     * target the card, detail the cache key, media the image, and payload the callback.
     */
    public UiUpdateTask2(Premium4UnifiedActivity premium4UnifiedActivity, String query, String title, TextView titleView, View card, String cacheKey, ImageView image, Function1 callback) {
        this.kind = 2;
        this.owner = premium4UnifiedActivity;
        this.primary = query;
        this.secondary = title;
        this.label = titleView;
        this.target = card;
        this.detail = cacheKey;
        this.media = image;
        this.payload = (Lambda) callback;
    }

    /**
     * Kind 1 uses the same field layout as kind 0, with the login activity as owner.
     */
    public UiUpdateTask2(LoginActivity loginActivity, String dns, String user, ArrayList dnsList, String pass, String nome, String whatsapp, String vencimento) {
        this.kind = 1;
        this.owner = loginActivity;
        this.primary = dns;
        this.secondary = user;
        this.payload = dnsList;
        this.detail = pass;
        this.label = nome;
        this.target = whatsapp;
        this.media = vencimento;
    }

    /**
     * Kind 3 is built by the kind-2 branch, with the fetched entry, which may be null, as owner.
     */
    public UiUpdateTask2(TmdbEntry tmdbEntry, TextView titleView, String title, View card, Premium4UnifiedActivity premium4UnifiedActivity, String cacheKey, ImageView image, Function1 callback) {
        this.kind = 3;
        this.owner = tmdbEntry;
        this.detail = titleView;
        this.primary = title;
        this.label = card;
        this.target = premium4UnifiedActivity;
        this.secondary = cacheKey;
        this.media = image;
        this.payload = (Lambda) callback;
    }
}
