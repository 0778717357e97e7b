/*
 * Shows an overlay whose content string is parsed into one header row, then a title row and a body
 * row for each content entry, all in a RecyclerView. newInstance puts the string in the arguments
 * and onCreate reads it back. inflateContentView adds the list to the view the base class passes
 * in, and onViewCreated fills the adapter, so the arguments must be set before the fragment is
 * created.
 */
package com.lorsatix.chatui.ui.overlay

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.ui.items.ItemOffsetDecoration
import com.lorsatix.chatui.ui.utils.ViewUtils
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

open class DealOverlayFragment : OverlayFragment() {

    private val groupAdapter = GroupAdapter<GroupieViewHolder>()

    private var html: String? = null

    companion object {
        private const val CONTENT = "content"

        /**
         * Keeping the content in arguments lets it survive the system re-creating the fragment.
         */
        fun newInstance(content: String): DealOverlayFragment {
            return DealOverlayFragment().apply {
                arguments = Bundle().apply {
                    putString(CONTENT, content)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            html = it.getString(CONTENT)
        }
    }

    override fun inflateContentView(view: View, bundle: Bundle?) {
        (view as ViewGroup).apply {
            // The list is built in code and added to the passed view, which must be a ViewGroup.
            RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = groupAdapter
                addItemDecoration(ItemOffsetDecoration(requireContext()))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // 16dp, converted to pixels for this screen, leaves space under the last row.
                setPadding(0, 0, 0, ViewUtils.dpToPixels(context, 16))
            }.also { addView(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter outlives the view, so a re-created view starts from an empty list
        groupAdapter.clear()
        groupAdapter.add(parseData())
    }

    private fun parseData(): Section = Section().also {
        // Missing arguments parse as an empty string, and a null header becomes an empty header
        // row; malformed JSON has no contents, so only that row shows.
        val overlayContent = (html ?: "").parseOverlayContent()
        it.add(HeaderItem(overlayContent.header ?: ""))
        overlayContent.contents?.forEach { (title, content) ->
            it.add(ContentTitleItem(title))
            it.add(ContentItem(content))
        }
    }
}
