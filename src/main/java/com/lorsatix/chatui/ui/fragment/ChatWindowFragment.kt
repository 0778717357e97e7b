/*
 * Builds the chat screen over ChatBotViewModel. onCreate fetches the view model, builds the event
 * handlers and starts the stream once; onViewCreated then wires the list, compose bar, quick
 * replies and menu to the view model's LiveData. Items and controls raise GroupEvents through one
 * dispatcher, which hands each event to the first handler whose canHandle accepts it. The message
 * list always ends in a padding row, which the typing row replaces until the next section list
 * arrives. The draft text and the list's scroll state are stored in ChatUi in onDestroyView and
 * read back in onViewCreated, so both survive the view being rebuilt.
 */
package com.lorsatix.chatui.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.chatui.ChatUi
import com.lorsatix.chatui.R
import com.lorsatix.chatui.analytics.TrackerManager
import com.lorsatix.chatui.analytics.TrackerUtils
import com.lorsatix.chatui.deeplink.DeepLinkInteractorImpl
import com.lorsatix.chatui.ui.components.ComposeMessageView
import com.lorsatix.chatui.ui.components.KEY_MENU_CLICKED
import com.lorsatix.chatui.ui.events.ButtonEventHandler
import com.lorsatix.chatui.ui.events.ErrorEvent
import com.lorsatix.chatui.ui.events.HyperLinkOpener
import com.lorsatix.chatui.ui.events.TextEventHandler
import com.lorsatix.chatui.ui.events.TypingEvent
import com.lorsatix.chatui.ui.events.UiEventHandler
import com.lorsatix.chatui.ui.items.ItemOffsetDecoration
import com.lorsatix.chatui.ui.items.PaddingItem
import com.lorsatix.chatui.ui.items.UiChatSectionFactory
import com.lorsatix.chatui.ui.menu.QuickMenuContainerImpl
import com.lorsatix.chatui.ui.menu.QuickMenus
import com.lorsatix.chatui.ui.menu.QuickMenusController
import com.lorsatix.chatui.ui.overlay.OverlayOpenerImpl
import com.lorsatix.chatui.ui.uimodel.QuickReply
import com.lorsatix.chatui.ui.uimodel.UiChatSection
import com.lorsatix.chatui.ui.utils.openCustomTab
import com.lorsatix.multiadapter.GroupEvent
import com.lorsatix.multiadapter.GroupEventDispatcher
import com.lorsatix.multiadapter.GroupEventHandler
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

/**
 * The chat screen: the message list, the quick replies, the quick menu and the compose bar over
 * ChatBotViewModel. Every event an item or control raises goes to the handler of its class.
 */
class ChatWindowFragment : Fragment(R.layout.mfe_chatbot_fragment_chat_window) {

    /**
     * Set in onCreate. The dispatcher below reads handlers only when an event arrives, so no event
     * may come before onCreate.
     */
    private lateinit var viewModel: ChatBotViewModel
    private lateinit var handlers: List<GroupEventHandler<GroupEvent>>
    /**
     * Because the first match wins, the order of the handlers list decides which handler gets an
     * event that several accept. An event that no handler accepts is dropped.
     */
    private val dispatcher = GroupEventDispatcher { event ->
        handlers.firstOrNull { it.canHandle(event) }?.handle(event)
    }
    // Ends with the padding row that the typing row takes the place of
    private val chatAdapter = GroupAdapter<GroupieViewHolder>().apply { add(PaddingItem()) }
    /**
     * Turns each UiChatSection into an adapter item wired to the dispatcher.
     */
    private val sectionFactory = UiChatSectionFactory()
    private lateinit var chatRecyclerView: RecyclerView
    private lateinit var composeMessageView: ComposeMessageView
    // The list position kept from the last visit, applied once the messages are back
    private var savedListState: Parcelable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment and built with the factory from ChatUi, so the same
        // ChatBotViewModel comes back while the fragment is recreated.
        viewModel = ViewModelProvider(this, ChatUi.get().provideViewModelFactory())
            .get(ChatBotViewModel::class.java)
        // ButtonEventHandler gets the openers its branches need. ButtonActionsTest shows it
        // forwards every event and then takes at most one branch by button type. QuickReply clicks
        // go to the UiEventHandler registered for that class.
        handlers = listOf(
            ButtonEventHandler(viewModel)
                .withLinkOpener(object : HyperLinkOpener {
                    // openCustomTab chooses the route. ButtonActionsTest shows exclusive links
                    // leaving through ACTION_VIEW, PDFs going to a viewer overlay, and other pages
                    // going to a Custom Tabs browser, or to the in-app web overlay when there is
                    // none.
                    override fun openLink(link: String) {
                        (requireActivity() as AppCompatActivity).openCustomTab(url = link)
                    }
                })
                .withDeeplinkInteractor(DeepLinkInteractorImpl(requireActivity()))
                .withOverlayOpener(OverlayOpenerImpl(this)),
            TextEventHandler(viewModel),
            UiEventHandler(QuickReply::class.java, viewModel)
        )
        // A retained view model already streams; the chat counts as launched only once.
        if (savedInstanceState == null) {
            viewModel.initStream()
            // AnalyticsTest shows the tracked label follows userLaunched: true gives
            // chatbot_userInitiated and false gives chatbot_systemInitiated.
            TrackerUtils.trackChatInitialization(TrackerManager.getInstance().userLaunched)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatRecyclerView = view.findViewById<RecyclerView>(R.id.chatRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatAdapter
            addItemDecoration(ItemOffsetDecoration(context))
        }
        // The saved state is kept until showChats has items to restore it onto. Restoring now,
        // before any data arrives, would position an empty list.
        savedListState = ChatUi.get().lastChatLayoutManagerState
        composeMessageView = view.findViewById<ComposeMessageView>(R.id.composeMessageView).apply {
            // The send button raises its events through the same dispatcher as the list items, and
            // the draft saved in onDestroyView is put back into the field.
            dispatcher = this@ChatWindowFragment.dispatcher
            editText.setText(ChatUi.get().lastKnownInputMessage)
        }
        val quickReplies = view.findViewById<LinearLayout>(R.id.quickRepliesContainer)

        // Observers bound to viewLifecycleOwner end with this view and are added afresh with the
        // next one, so a rebuilt view never has two.
        viewModel.chatsLiveData.observe(viewLifecycleOwner) { showChats(it) }
        viewModel.quickRepliesLiveData.observe(viewLifecycleOwner) { showQuickReplies(quickReplies, it) }
        // Only TypingEvent and ErrorEvent have an effect here; any other event is ignored.
        viewModel.getEventLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                is TypingEvent -> {
                    // The typing row takes the padding row's place at the end of the list, so
                    // scrolling to the last index brings it into view.
                    chatAdapter.showTypingIndicator()
                    chatRecyclerView.scrollToPosition(chatAdapter.itemCount - 1)
                }
                is ErrorEvent ->
                    Toast.makeText(requireContext(), event.getErrorMessage(), Toast.LENGTH_LONG).show()
            }
        }

        // When ChatUi has no quick menus configured, the menu button is hidden and nothing else is
        // set up.
        val menus = ChatUi.get().getQuickMenus()
        if (menus == null) {
            composeMessageView.menuButton.visibility = View.GONE
        } else {
            setUpQuickMenus(menus, view.findViewById(R.id.menuRecyclerView))
        }
    }

    override fun onDestroyView() {
        // The draft text and list position are stored in ChatUi, which outlives this view, before
        // the views are released; onViewCreated reads both back.
        ChatUi.get().lastKnownInputMessage = composeMessageView.editText.text.toString()
        ChatUi.get().lastChatLayoutManagerState = chatRecyclerView.layoutManager?.onSaveInstanceState()
        super.onDestroyView()
    }

    private fun showChats(sections: List<UiChatSection>) {
        // Typing is cleared first, so any new section list ends the indicator. The new list always
        // ends with a PaddingItem, and updateAsync diffs it against the current items.
        chatAdapter.removeTyping()
        chatAdapter.updateAsync(sections.map { sectionFactory.create(it, dispatcher) } + PaddingItem())
        val listState = savedListState
        // The saved position wins only once, on the first list after the view is rebuilt. Clearing
        // it lets every later update scroll to the bottom.
        if (listState != null) {
            chatRecyclerView.layoutManager?.onRestoreInstanceState(listState)
            savedListState = null
        } else {
            chatRecyclerView.scrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    /**
     * The buttons are rebuilt from scratch on every emission, so an empty list clears the bar. A
     * click dispatches the QuickReply object itself.
     */
    private fun showQuickReplies(container: LinearLayout, replies: List<QuickReply>) {
        container.removeAllViews()
        replies.forEach { reply ->
            container.addView(Button(container.context).apply {
                text = reply.text
                isAllCaps = false
                setOnClickListener { dispatcher.dispatch(reply) }
            })
        }
    }

    /**
     * The time of the last menu-button click is kept in private preferences. The flag passed to
     * QuickMenuContainerImpl is true when menus.updatedAt is later than that time; with no click
     * stored, the default 0 makes any positive updatedAt count as newer. Menu items that the
     * controller reports go to viewModel.addCarouselQuickMenu.
     */
    private fun setUpQuickMenus(menus: QuickMenus, menuRecyclerView: RecyclerView) {
        val preferences = requireContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        menuRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        val controller = QuickMenusController(menus) { viewModel.addCarouselQuickMenu(it) }
        controller.attachToMenuContainer(
            QuickMenuContainerImpl(
                composeMessageView,
                menuRecyclerView,
                menus.newDuration,
                menus.updatedAt > preferences.getLong(KEY_MENU_CLICKED, 0)
            )
        )
        composeMessageView.menuButton.setOnClickListener {
            // Once this click time is stored, the flag turns true again only for menus whose
            // updatedAt is later. The dot is hidden at once, and the button toggles the menu open
            // or closed.
            preferences.edit().putLong(KEY_MENU_CLICKED, System.currentTimeMillis()).apply()
            composeMessageView.showDot(false)
            if (controller.isMenuShown()) controller.hideMenu() else controller.showMenu()
        }
    }

    private companion object {
        /**
         * Name of the preferences file that holds the KEY_MENU_CLICKED time.
         */
        const val PREFERENCES = "mfe_chatbot"
    }
}
