/*
 * Builds fixed and partly random chat data: Message objects holding raw strings, and UiChatSection
 * objects that each wrap content made by a matching create function. Every section function puts
 * its content in a fresh list and passes it to UiChatSection along with two literal numbers. Most
 * create functions build one content object and fill its payload inside apply. The button builders
 * for text and single images draw a random button count, so their output changes from call to
 * call. The JSON constants describe the same kinds of content in wire form, with fixed button
 * counts and type names such as HYPERLINK and POSTBACK.
 */
package com.lorsatix.chatui.utils

import com.lorsatix.chatui.persistence.Message
import com.lorsatix.chatui.ui.uimodel.Button
import com.lorsatix.chatui.ui.uimodel.ButtonImageCarouselContent
import com.lorsatix.chatui.ui.uimodel.ButtonImageContent
import com.lorsatix.chatui.ui.uimodel.ButtonTextCarouselContent
import com.lorsatix.chatui.ui.uimodel.ButtonTextContent
import com.lorsatix.chatui.ui.uimodel.TextMessageContent
import com.lorsatix.chatui.ui.uimodel.UiChatSection
import com.lorsatix.chatui.ui.uimodel.UiEventContent
import com.lorsatix.chatui.ui.uimodel.UiMessageContent
import java.util.Random
import java.util.concurrent.atomic.AtomicLong

object MessageUtils {

    /**
     * Shared by every generate call. incrementAndGet makes the first id 1 and keeps ids distinct
     * even when calls come from several threads. The count starts again at 0 whenever the object
     * is initialised in a new process.
     */
    private val idCounter = AtomicLong(0)

    /**
     * Stores the strings as given, without parsing them, so messageStr can hold a JSON string such
     * as MESSAGE_CONTENT and quickreply one such as QUICK_REPLIES. The author is 1 when isMe is
     * true and -1 otherwise.
     */
    @JvmStatic
    fun generate(messageStr: String, quickreply : String,isMe: Boolean): Message {
        return Message().apply {
            id = idCounter.incrementAndGet()
            author = if (isMe) 1 else -1
            quickReplies = quickreply
            messageContents = messageStr
        }
    }

    @JvmStatic
    fun singleText(): UiChatSection {
        val contents = arrayListOf<UiMessageContent<*>>(
            createTextOnly()
        )

        return UiChatSection(10, -1, contents)
    }

    /**
     * Returns a new object on each call, with the fixed text "Text Only".
     */
    @JvmStatic
    fun createTextOnly(): UiMessageContent<TextMessageContent.TextPayload> {
        return TextMessageContent().apply {
            payload = TextMessageContent.TextPayload().apply {
                text = "Text Only"
            }
        }
    }

    @JvmStatic
    fun buttonWithMessage(): UiChatSection {
        val contents = arrayListOf<UiMessageContent<*>>(
            createButtonWithText()
        )

        return UiChatSection(999, -1, contents)
    }

    /**
     * Builds a text payload with a random number of buttons. Each button uses type "openUrl" and
     * payload "abc", and the label is numbered from 0.
     */
    @JvmStatic
    fun createButtonWithText(): UiMessageContent<*> {
        return ButtonTextContent().apply {

            // A new Random is made on each call, so the button count cannot be reproduced by
            // seeding.
            val random = Random()
            val buttons = arrayListOf<Button>().apply {
                // nextInt(3) returns 0, 1 or 2, and the range includes its upper end, so the loop
                // adds between 1 and 3 buttons. For example, a draw of 2 adds "Button 0", "Button
                // 1" and "Button 2".
                for (i in 0..(random.nextInt(3))) {
                    add(Button("Button $i", "openUrl", "abc"))
                }

            }
            payload = ButtonTextContent.Payload(
                subtitle = "this is a very long text message, and i have some buttons",
                buttons = buttons
            )
        }
    }

    @JvmStatic
    fun buttonWithImage(): UiChatSection {
        val contents = arrayListOf<UiMessageContent<*>>(
            createButtonWithImage()
        )

        return UiChatSection(99, -1, contents)
    }

    /**
     * The positional arguments are the image URL, the title and the subtitle, followed by null for
     * the fourth parameter. Buttons follow the same 1-to-3 random rule as createButtonWithText.
     */
    @JvmStatic
    fun createButtonWithImage(): UiMessageContent<*> {
        return ButtonImageContent().apply {

            val random = Random()
            val buttons = arrayListOf<Button>().apply {
                for (i in 0..(random.nextInt(3))) {
                    add(Button("Button $i", "openUrl", "abc"))
                }

            }
            payload = ButtonImageContent.Payload(
                "https://picsum.photos/id/189/280/120",
                "Account Balance",
                "Ask me about my bank account balance",
                null,
                buttons = buttons
            )
        }
    }


    @JvmStatic
    fun carouselWithText(): UiChatSection {
        val contents = arrayListOf<UiMessageContent<*>>(
            createCarouselWithText()
        )

        return UiChatSection(1001, -1, contents)
    }

    /**
     * The range 0..0 runs once, so the single carousel entry gets exactly one "View Answer" button
     * of type "imBack". CAROUSEL_WITH_TEXT, by contrast, lists six entries.
     */
    @JvmStatic
    fun createCarouselWithText(): UiMessageContent<*> {
        return ButtonTextCarouselContent().apply {

            val buttons = arrayListOf<Button>().apply {
                for (i in 0..0) {
                    add(Button("View Answer", "imBack", "abc"))
                }
            }
            payload = ButtonTextCarouselContent.Payload(
                contents = listOf(
                    ButtonTextContent.Payload(subtitle = "Text carousel 1", buttons = buttons)
                )
            )
        }
    }

    /**
     * Passes 1000 as the first argument, the same value liveChatData uses.
     */
    @JvmStatic
    fun carouselWithImage(): UiChatSection {
        val contents = arrayListOf<UiMessageContent<*>>(
            createCarouselWithImage()
        )

        return UiChatSection(1000, -1, contents)
    }

    @JvmStatic
    fun createCarouselWithImage(): UiMessageContent<*> {
        return ButtonImageCarouselContent().apply {

            val buttons = arrayListOf<Button>().apply {
                // The range 0..2 always adds three buttons, "Button 0" to "Button 2", all of type
                // "imBack".
                for (i in 0..2) {
                    add(Button("Button $i", "imBack", "abc"))
                }
            }

            // The same buttons list object is passed to all three cards. The cards differ only in
            // image URL and title, and their subtitle and fourth argument are the same.
            payload = ButtonImageCarouselContent.Payload(
                listOf(
                    ButtonImageContent.Payload(
                        "https://picsum.photos/id/188/280/120",
                        "Promotion"
                        , "Ask me about my bank account balance",
                        null,
                        buttons = buttons
                    ),
                    ButtonImageContent.Payload(
                        "https://picsum.photos/id/189/280/120",
                        "Account Balance",
                        "Ask me about my bank account balance",
                        null,
                        buttons = buttons
                    ),
                    ButtonImageContent.Payload(
                        "https://picsum.photos/id/200/280/120",
                        "Apply Loan",
                        "Ask me about my bank account balance",
                        null,
                        buttons = buttons
                    )
                )
            )
        }
    }

    /**
     * The type is inserted as given, so "VIDEO" gives the text "Unsupported Type: VIDEO", and an
     * empty type gives "Unsupported Type: ".
     */
    @JvmStatic
    fun createUnsupportedType(type: String): UiMessageContent<*> {
        return TextMessageContent().apply {
            payload = TextMessageContent.TextPayload().apply {
                text = "Unsupported Type: $type"
            }
        }
    }

    /**
     * The section holds three items in the order createLiveChat returns them: the opening event,
     * the agent text and the closing event.
     */
    @JvmStatic
    fun liveChatData(): UiChatSection {
        val contents = arrayListOf<UiMessageContent<*>>().apply {
            addAll(createLiveChat())
        }

        return UiChatSection(1000, -1, contents)
    }

    /**
     * Each item is added to one list in turn, so the order of the add calls sets the order the
     * caller receives.
     */
    @JvmStatic
    private fun createLiveChat(): List<UiMessageContent<*>> {
        val textMessageContents = arrayListOf<UiMessageContent<*>>()

        // Uses action 0 with an agent name. The closing event below uses 1 with an empty name.
        val liveChatAgentStatusContentStart: UiEventContent =
            UiEventContent().apply {
                payload = UiEventContent.Payload(
                    name = "Sam",
                    action = 0
                )
            }
        textMessageContents.add(liveChatAgentStatusContentStart)

        val liveChatTextContent = TextMessageContent().apply {
            // On this content the author is a string, unlike the integer that generate sets on
            // Message.
            author = "Test Author"
            payload = TextMessageContent.TextPayload().apply {
                text = "Hi this is live chat agent"
            }
            // This is an ISO-8601 instant with seven fractional digits, the form getFormattedTime
            // parses. In a UTC zone it would show as "10:13 AM".
            timeStamp = "2019-07-01T10:13:51.8044207Z"
            isLiveChat = true
        }

        textMessageContents.add(liveChatTextContent)

        val liveChatAgentStatusContentEnd: UiEventContent =
            UiEventContent().apply {
                payload = UiEventContent.Payload(
                    name = "",
                    action = 1
                )
            }
        textMessageContents.add(liveChatAgentStatusContentEnd)

        return textMessageContents
    }

    /**
     * The %s placeholder sits inside the quoted payload. A value put there by String.format must
     * not contain unescaped quotes, or the one-element array stops being valid JSON.
     */
    const val WELCOME_MESSAGE_CONTENT =
        "[{\"type\": \"WELCOME\",\"payload\": \"%s\"}]"

    /**
     * This is a single TEXT object, not an array, unlike WELCOME_MESSAGE_CONTENT and test.
     */
    const val MESSAGE_CONTENT =
        "{\"type\": \"TEXT\",\"payload\": {\"text\": \"dbdn\"}}"

    /**
     * This is the wire form of a button-with-text item. The text is under "message", and there is
     * one button of type HYPERLINK. createButtonWithText instead passes the text as subtitle, uses
     * type "openUrl" and adds 1 to 3 buttons.
     */
    const val BUTTON_TEXT_CONTENT = "  {\n" +
            "    \"payload\": {\n" +
            "      \"buttons\": [\n" +
            "        {\n" +
            "          \"label\": \"Button 0\",\n" +
            "          \"payload\": \"abc\",\n" +
            "          \"type\": \"HYPERLINK\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"message\": \"this is a very long text message, and i have some buttons\"\n" +
            "    },\n" +
            "    \"type\": \"BUTTON_TEXT\"\n" +
            "  }"

    /**
     * This uses the same image URL, title and subtitle as createButtonWithImage. It adds a "bg"
     * value of 0, has exactly one HYPERLINK button and ends with a newline.
     */
    const val buttonImageContent =
        "  {\n" +
                "    \"payload\": {\n" +
                "      \"bg\": 0,\n" +
                "      \"buttons\": [\n" +
                "        {\n" +
                "          \"label\": \"Button 0\",\n" +
                "          \"payload\": \"abc\",\n" +
                "          \"type\": \"HYPERLINK\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"imageUrl\": \"https://picsum.photos/id/189/280/120\",\n" +
                "      \"subtitle\": \"Ask me about my bank account balance\",\n" +
                "      \"title\": \"Account Balance\"\n" +
                "    },\n" +
                "    \"type\": \"BUTTON_IMAGE\"\n" +
                "  }\n"


    /**
     * Six TEXT_CAROUSEL entries, each with one POSTBACK "View Answer" button. The message values
     * repeat, so entries cannot be told apart by message alone. createCarouselWithText, by
     * contrast, builds a single entry.
     */
    const val CAROUSEL_WITH_TEXT =
        "  {\n" +
                "    \"payload\": {\n" +
                "      \"contents\": [\n" +
                "        {\n" +
                "          \"buttons\": [\n" +
                "            {\n" +
                "              \"label\": \"View Answer\",\n" +
                "              \"payload\": \"abc\",\n" +
                "              \"type\": \"POSTBACK\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"message\": \"How to i apply for ...\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"buttons\": [\n" +
                "            {\n" +
                "              \"label\": \"View Answer\",\n" +
                "              \"payload\": \"abc\",\n" +
                "              \"type\": \"POSTBACK\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"message\": \"Text carousel 1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"buttons\": [\n" +
                "            {\n" +
                "              \"label\": \"View Answer\",\n" +
                "              \"payload\": \"abc\",\n" +
                "              \"type\": \"POSTBACK\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"message\": \"Text carousel 1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"buttons\": [\n" +
                "            {\n" +
                "              \"label\": \"View Answer\",\n" +
                "              \"payload\": \"abc\",\n" +
                "              \"type\": \"POSTBACK\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"message\": \"How to i apply for ...\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"buttons\": [\n" +
                "            {\n" +
                "              \"label\": \"View Answer\",\n" +
                "              \"payload\": \"abc\",\n" +
                "              \"type\": \"POSTBACK\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"message\": \"How to i apply for ...\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"buttons\": [\n" +
                "            {\n" +
                "              \"label\": \"View Answer\",\n" +
                "              \"payload\": \"abc\",\n" +
                "              \"type\": \"POSTBACK\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"message\": \"How to i apply for ...\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    \"type\": \"TEXT_CAROUSEL\"\n" +
                "  }\n"


    /**
     * Three CARD_CAROUSEL cards with the same titles and image URLs as createCarouselWithImage, in
     * the same order. Each card lists its own three HYPERLINK buttons and a "bg" value of 0.
     */
    const val CAROUSEL_WITH_IMAGE = "{\n" +
            "  \"payload\": {\n" +
            "    \"contents\": [\n" +
            "      {\n" +
            "        \"bg\": 0,\n" +
            "        \"buttons\": [\n" +
            "          {\n" +
            "            \"label\": \"Button 0\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"label\": \"Button 1\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"label\": \"Button 2\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"imageUrl\": \"https://picsum.photos/id/188/280/120\",\n" +
            "        \"subtitle\": \"Ask me about my bank account balance\",\n" +
            "        \"title\": \"Promotion\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"bg\": 0,\n" +
            "        \"buttons\": [\n" +
            "          {\n" +
            "            \"label\": \"Button 0\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"label\": \"Button 1\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"label\": \"Button 2\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"imageUrl\": \"https://picsum.photos/id/189/280/120\",\n" +
            "        \"subtitle\": \"Ask me about my bank account balance\",\n" +
            "        \"title\": \"Account Balance\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"bg\": 0,\n" +
            "        \"buttons\": [\n" +
            "          {\n" +
            "            \"label\": \"Button 0\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"label\": \"Button 1\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          },\n" +
            "          {\n" +
            "            \"label\": \"Button 2\",\n" +
            "            \"payload\": \"abc\",\n" +
            "            \"type\": \"HYPERLINK\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"imageUrl\": \"https://picsum.photos/id/200/280/120\",\n" +
            "        \"subtitle\": \"Ask me about my bank account balance\",\n" +
            "        \"title\": \"Apply Loan\"\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"type\": \"CARD_CAROUSEL\"\n" +
            "}"

    /**
     * A one-element array holding a single TEXT item, in the same array shape as
     * WELCOME_MESSAGE_CONTENT.
     */
    const val test = "[\n" +
            "  {\n" +
            "    \"type\": \"TEXT\",\n" +
            "    \"payload\": {\n" +
            "      \"text\": \"Hi, I'm digibank Virtual Assistant. I make banking easy. Ask me about your accounts, cards, or transactions or to pay your credit card. If ever you're stuck, type 'start over'. To see examples of what I can do at any time, type 'get started'.\"\n" +
            "    }\n" +
            "  }\n" +
            "]"

    /**
     * Five objects, each with display_text, type and payload keys whose values are plain strings.
     * This is a form that generate's quickreply parameter can hold unchanged.
     */
    const val QUICK_REPLIES =
        "[{\n" +
                "  \"display_text\": \"Silica Skin Support\",\n" +
                "  \"type\": \"CANDIDA ALBICANS\",\n" +
                "  \"payload\": \"Bird, black-throated butcher\"\n" +
                "}, {\n" +
                "  \"display_text\": \"nanocare\",\n" +
                "  \"type\": \"First Aid Research Bacitracin with Zinc\",\n" +
                "  \"payload\": \"Leadbeateri's ground hornbill\"\n" +
                "}, {\n" +
                "  \"display_text\": \"Lisinopril\",\n" +
                "  \"type\": \"Cleocin Phosphate\",\n" +
                "  \"payload\": \"Great cormorant\"\n" +
                "}, {\n" +
                "  \"display_text\": \"Curvularia inequalis\",\n" +
                "  \"type\": \"Olanzapine\",\n" +
                "  \"payload\": \"Downy woodpecker\"\n" +
                "}, {\n" +
                "  \"display_text\": \"Pain Reliever\",\n" +
                "  \"type\": \"Formica Arnica\",\n" +
                "  \"payload\": \"Cougar\"\n" +
                "}]"
}
