/*
 * Feeds a RecyclerView with a mixed list of four section kinds: title headers, subheaders,
 * standings rows and match rows. The item's runtime class picks a view type, and that type picks
 * the layout, margins, padding, focus behaviour and holder class. onBindViewHolder then casts the
 * holder back by the same item class, so the type mapping in getItemViewType and
 * onCreateViewHolder must stay aligned. Only standings and match rows are focusable card
 * backgrounds; headers are plain text.
 */
package app.tasks

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vellenix.tv.R

class SectionAdapter(private val items: ArrayList<SectionItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemViewType(position: Int): Int {
        val item = items.get(position)
        if (item is TitleSection) {
            return TITLE_VIEW_TYPE
        }
        if (item is ItemSection) {
            return TITLE_VIEW_TYPE2
        }
        if (item is EpgSection) {
            return EPG_VIEW_TYPE
        }
        if (item is MatchSection) {
            return MATCH_VIEW_TYPE
        }
        // Any other SectionItem subtype fails here, so new kinds need their own view type.
        throw NoWhenBranchMatchedException()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TITLE_VIEW_TYPE2 has no branch of its own and takes the subheader layout through else.
        val layoutId = when (viewType) {
            TITLE_VIEW_TYPE -> R.layout.item_section_title
            EPG_VIEW_TYPE -> R.layout.item_standings_row
            MATCH_VIEW_TYPE -> R.layout.item_match_row
            else -> R.layout.item_section_subheader
        }

        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        val context = view.context
        // Match rows get 14 dp side padding and a 6 dp top margin; every other type gets 16 dp and
        // 8 dp.
        val cardSide = dpToPx(context, if (viewType == MATCH_VIEW_TYPE) 14 else 16)
        val cardTop = dpToPx(context, if (viewType == MATCH_VIEW_TYPE) 6 else 8)

        // Bottom margins are 6 dp for titles and matches, 10 dp for subheaders, and 8 dp for
        // standings rows.
        val bottomMargin = when (viewType) {
            TITLE_VIEW_TYPE, MATCH_VIEW_TYPE -> 6
            TITLE_VIEW_TYPE2 -> 10
            else -> 8
        }

        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = 0
        lp.rightMargin = 0
        lp.topMargin = cardTop
        lp.bottomMargin = dpToPx(context, bottomMargin)
        view.layoutParams = lp

        view.setPadding(
            cardSide,
            dpToPx(context, 10),
            cardSide,
            dpToPx(context, 10)
        )

        // 📱 minHeight para o item EPG parecer "card"
        if (viewType == EPG_VIEW_TYPE) {
            view.minimumHeight = dpToPx(context, 72)
        } else if (viewType == MATCH_VIEW_TYPE) {
            view.minimumHeight = dpToPx(context, 76)
        }

        // Headers are not focusable, so focus navigation moves only between standings and match
        // cards.
        if (viewType == TITLE_VIEW_TYPE || viewType == TITLE_VIEW_TYPE2) {
            view.isFocusable = false
            view.isFocusableInTouchMode = false
            view.background = null
        } else {
            view.isFocusable = true
            view.isFocusableInTouchMode = true

            var accentColor: Int
            // The cast fails when the view's context is not an Activity, and then a fixed accent
            // color is used.
            try {
                accentColor = DrawableUtils.accentColor(view.context as android.app.Activity)
            } catch (e: Exception) {
                accentColor = Color.parseColor("#E53935")
            }

            val normalBg = GradientDrawable().apply {
                cornerRadius = dpToPx(view.context, 16).toFloat()
                setColor(Color.parseColor("#1C111111"))
                setStroke(2, Color.argb(40, 255, 255, 255))
            }

            val focusedBg = GradientDrawable().apply {
                cornerRadius = dpToPx(view.context, 16).toFloat()
                setColor(Color.parseColor("#26181818"))
                setStroke(4, accentColor)
            }

            view.background = normalBg
            // Both drawables are created once per holder and handed to the listener, which can
            // swap them on focus changes.
            view.setOnFocusChangeListener(FocusBorderListener(focusedBg, normalBg, 2))
        }

        return when (viewType) {
            TITLE_VIEW_TYPE -> TitleViewHolder(view)
            EPG_VIEW_TYPE -> EpgViewHolder(view)
            MATCH_VIEW_TYPE -> ItemViewHolder(view)
            else -> TitleViewHolder2(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder to the class that onCreateViewHolder made for the same item
        // kind.
        val item = items[position]

        if (item is TitleSection) {
            val vh = holder as TitleViewHolder
            vh.title.text = item.title
            vh.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            vh.title.setTextColor(Color.WHITE)
            return
        }

        if (item is ItemSection) {
            holder as TitleViewHolder2
            holder.title.text = item.title
            holder.title.setTextColor(Color.parseColor("#D7D7D7"))
            return
        }

        if (item is EpgSection) {
            val vh = holder as EpgViewHolder
            val standing = item.standing

            // Standing fields fill views whose names come from another layout: position goes to
            // channelNameView, team to progressView, and so on down the row.
            vh.channelNameView.text = standing.position
            vh.progressView.text = standing.team

            val ptsText = standing.points

            vh.timeView.text = ptsText

            vh.startView.text = standing.played
            vh.endView.text = standing.wins

            vh.titleView.text = standing.draws
            vh.nextTitleView.text = standing.losses

            vh.descriptionView.text = standing.goalDiff

            Glide.with(vh.itemView.context)
                .load(standing.badge)
                .dontAnimate()
                .into(vh.logoView)

            return
        }

        if (item is MatchSection) {
            val vh = holder as ItemViewHolder
            val info = item.info

            val league = info.league.ifBlank { "Futebol" }
            vh.title.text = league
            vh.title.setTextColor(Color.WHITE)

            // Joins the parts with bullets, skipping blank time or status; a blank date shows
            // "--", so an empty date, time "20:00" and empty status give "-- • 20:00".
            val subtitle = buildString {
                append(info.date.ifBlank { "--" })
                if (info.time.isNotBlank()) append(" • ").append(info.time)
                if (info.status.isNotBlank()) append(" • ").append(info.status)
            }
            vh.subtitle.text = subtitle

            // Exibe Nomes dos Times na info
           vh.date.text = info.homeTeam
            vh.status.text = info.awayTeam

            // Duração vira o Placar
            val homeScore = info.homeScore
            val awayScore = info.awayScore
            // A score is shown only when both sides have one, as "2 x 1"; otherwise the text is
            // "vs".
            val placar = if (homeScore.isNotBlank() && awayScore.isNotBlank()) {
                "$homeScore x $awayScore"
            } else {
                "vs"
            }
            vh.duration.text = placar

            val channel = info.channel.ifBlank { "Sem canal informado" }
            vh.info.text = channel

            Glide.with(vh.itemView.context)
                .load(info.homeLogo)
                .dontAnimate()
                .into(vh.icon)

            Glide.with(vh.itemView.context)
                .load(info.awayLogo)
                .dontAnimate()
                .into(vh.thumbnail)

            // Visibility is set in both branches so that a recycled row never keeps a badge from a
            // previous match.
            if (info.channelLogo.isBlank()) {
                vh.badge.visibility = View.GONE
            } else {
                vh.badge.visibility = View.VISIBLE
                Glide.with(vh.itemView.context)
                    .load(info.channelLogo)
                    .dontAnimate()
                    .into(vh.badge)
            }
        }
    }

    companion object {
        /**
         * The four view-type values must stay distinct, since they select both the layout and the
         * holder class.
         */
        private const val TITLE_VIEW_TYPE = 0

        private const val TITLE_VIEW_TYPE2 = 3

        private const val MATCH_VIEW_TYPE = 2

        private const val EPG_VIEW_TYPE = 1

        private fun dpToPx(context: Context, dp: Int): Int {
            // Truncates toward zero: at density 1.5, 16 dp becomes 24 px and 10 dp becomes 15 px.
            return (dp.toFloat() * context.resources.displayMetrics.density).toInt()
        }
    }
}
