/*
 * Shows one forum comment with its paged thread of replies, and lets the user like the comment,
 * reply to it or to a quoted reply, and jump to a quoted reply. onCreate reads a
 * CommWithQuotesRequest from the intent and starts the REPLY feed in FeedViewModel; that view
 * model's LiveData then fills the header, the QuotePagedListAdapter and the loading views. The
 * fields isEndLoaded, needScrollToEnd and quoteToFind are set by observers and click handlers. An
 * adapter data observer reads them to choose where to scroll after each insertion. Likes change
 * the count at once and are rolled back when the request reports ERROR.
 */
package com.bridazo.neon.screens.comminity.comm

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.factory.REPLY
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADED
import com.bridazo.neon.model.LOADED_ALL
import com.bridazo.neon.model.forum.Comm
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.model.forum.request.CommWithQuotesRequest
import com.bridazo.neon.repository.ForumRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.comminity.common.FeedViewModel
import com.bridazo.neon.screens.comminity.common.UpdateViewModel
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.DateUtils
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.Utils
import java.util.HashSet
import javax.inject.Inject

/**
 * It implements OnQuotesClick and is handed to the adapter as this, so taps, likes and unlikes on
 * reply rows come back to the methods below.
 */
class CommActivity: BaseActivity(), OnQuotesClick {

  @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
  @Inject
  lateinit var forumRepository: ForumRepository
  @Inject
  lateinit var keyStorage: KeyStorage

  /**
   * Read once from the intent and passed to every load and reload. onOpenQuoteClick changes it in
   * place, so a later retry reloads from the moved position.
   */
  private lateinit var commWithQuotesRequest: CommWithQuotesRequest

  private lateinit var updateViewModel: UpdateViewModel
  private lateinit var feedViewModel: FeedViewModel
  private lateinit var layoutManager: LinearLayoutManager

  /**
   * Set by mainObjectLiveData and read by the header, the like handler and the send handler.
   */
  private var comm: Comm? = null

  private lateinit var adapter: QuotePagedListAdapter

  /**
   * The reply chosen through onQuoteClick. The next send prefixes a link to it and clears it, and
   * ivCloseQuote also clears it.
   */
  var commentQuote: Quote? = null
  /**
   * Id of a reply to scroll to once an insertion puts it into adapter.quotePosition. An empty
   * string means no scroll target is pending.
   */
  var quoteToFind: String = ""

  /**
   * Set when the initial load reports LOADED_ALL. The next insertion scrolls to the last item and
   * clears it.
   */
  var isEndLoaded: Boolean = false
  /**
   * Set before a send. Only an insertion that starts at position 0 uses it and clears it.
   */
  var needScrollToEnd: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    (applicationContext as MyApp).component.inject(this)
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_comment)
    // The extra is expected to be the one makeIntent writes under KEY_COMMENT.
    commWithQuotesRequest = intent.getSerializableExtra(KEY_COMMENT) as CommWithQuotesRequest

    feedViewModel = ViewModelProviders.of(this, viewModelFactory).get(FeedViewModel::class.java)
    // Retry and onOpenQuoteClick later pass the same REPLY type and request object to reload.
    feedViewModel.init(REPLY, 0, commWithQuotesRequest)

    updateViewModel = ViewModelProviders.of(this, viewModelFactory).get(UpdateViewModel::class.java)

    forumRepository.initLocal()

    initUI()
    initObservers()
  }

  private fun initUI() {
    findViewById<TextView>(R.id.tvTitle).setText(R.string.comment_thread)

    findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        onBackPressed()
      }
    })

    adapter = QuotePagedListAdapter(this, keyStorage.userId, HashSet<String>())
    findViewById<RecyclerView>(R.id.rv).adapter = adapter
    adapter.initRv(findViewById<RecyclerView>(R.id.rv))

    layoutManager = LinearLayoutManager(this) 
    findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager

    // Each insertion makes at most one scroll, in this order of priority: a full load jumps to the
    // last item, then a pending end scroll from a send (only if the insertion starts at 0), then a
    // pending quote target. If the target id is not yet in quotePosition, quoteToFind stays set.
    // For example, with quoteToFind "q7" and no q7 in the map, it waits for a later page that
    // contains it.
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver(){
      override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if(isEndLoaded){
          layoutManager.scrollToPosition(adapter.itemCount - 1)
          isEndLoaded = false
        } else if(needScrollToEnd && positionStart == 0){
          layoutManager.scrollToPosition(adapter.itemCount - 1)
          needScrollToEnd = false
        } else if(!TextUtils.isEmpty(quoteToFind)){
          val position = adapter.quotePosition[quoteToFind]
          if(position != null){
            layoutManager.scrollToPosition(position)
            quoteToFind = ""
          }
        }
      }
    })

    findViewById<Button>(R.id.btnRetry).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        // Retry reuses the current request, including any position set by onOpenQuoteClick.
        feedViewModel.reload(REPLY, 0, commWithQuotesRequest)
      }
    })

    findViewById<LinearLayout>(R.id.llLikes).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        // The local liked set decides the direction of the toggle. The count and the set change
        // before the request is sent, so the header updates at once.
        val isLiked = forumRepository.likedCommentLocal.contains(comm!!.id)
        if(isLiked){
          comm!!.likes = comm!!.likes - 1
          forumRepository.likedCommentLocal.remove(comm!!.id)
          unlikeComment()
        } else {
          comm!!.likes = comm!!.likes + 1
          forumRepository.likedCommentLocal.add(comm!!.id)
          likeComment()
        }
        // The icon shows the new state. likeComment and unlikeComment reset the icon and the count
        // when the request reports status 2.
        updateLike(!isLiked)
      }
    })

    findViewById<ImageView>(R.id.ivSend).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        var text = findViewById<EditText>(R.id.etInput).text.toString()
        if(text.isNotEmpty()){
          // This is set before sending so an insertion at the top scrolls to the end.
          needScrollToEnd = true
          findViewById<EditText>(R.id.etInput).setText("")
          // With no quote chosen, the quote id sent is "0" and the link points at the comment
          // itself.
          val quoteId = commentQuote?.id ?: "0"
          if(commentQuote != null){
            text = "<a href=\"quote://${commentQuote!!.id}\">${commentQuote!!.userName}</> $text"
            commentQuote = null
            findViewById<LinearLayout>(R.id.llQuote).visibility = View.GONE
          } else {
            text = "<a href=\"comment://${comm!!.id}\">${comm!!.customerName}</> $text"
          }
          // Each send observes a new LiveData. A null result means the reply was not created and
          // shows the error toast.
          updateViewModel.sendReply(comm!!.id, quoteId, text).observe(this@CommActivity, Observer<Quote?> {
            if (it != null) {
              // The sent reply joins the thread's end, through the parked end-of-thread load or
              // with the next page, which this scroll to the end asks for. The insertion that
              // brings it scrolls to it, as to a quote.
              quoteToFind = it.id
              isEndLoaded = false
              feedViewModel.addReply(it)
              layoutManager.scrollToPosition(adapter.itemCount - 1)
            } else showErrorMessage()
          })
        }
      }
    })

    findViewById<ImageView>(R.id.ivCloseQuote).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        commentQuote = null
        findViewById<LinearLayout>(R.id.llQuote).visibility = View.GONE
      }
    })

    findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher{
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

      }

      override fun afterTextChanged(s: Editable?) {
        // The send icon uses the coloured drawable while the input holds any text.
        if(findViewById<EditText>(R.id.etInput).text.length > 0){
          findViewById<ImageView>(R.id.ivSend).setImageResource(R.drawable.ic_send_forum_color)
        } else {
          findViewById<ImageView>(R.id.ivSend).setImageResource(R.drawable.ic_send_forum)
        }
      }
    })
  }

  private fun initObservers() {
    feedViewModel.initialStateLiveData.observe(this, object : Observer<Int?> {
      override fun onChanged(status: Int?) {
        // LOADED_ALL arms the end scroll, and LOADED re-enables the layout that onOpenQuoteClick
        // suppressed. Every status then goes to Utils.updateStatus, which switches the content,
        // progress and retry views.
        if(status != null && status == LOADED_ALL){
          isEndLoaded = true
        }
        if(status != null && status == LOADED){
          findViewById<RecyclerView>(R.id.rv).suppressLayout(false)
        }
        Utils.updateStatus(status!!, findViewById<LinearLayout>(R.id.llContent), findViewById<ProgressBar>(R.id.progressBar), findViewById<LinearLayout>(R.id.llRetry))
      }
    })

    feedViewModel.listLoadingStateLiveData.observe(this, object : Observer<Int?>{
      override fun onChanged(state: Int?) {
        adapter.setNetworkState(state!!)
      }
    })

    feedViewModel.listLiveData.observe(this, object : Observer<PagedList<Any>?> {
      override fun onChanged(list: PagedList<Any>?) {
        // The adapter gets the repository's liked set before each list, so the like icons on rows
        // match local state.
        adapter.likedComments = forumRepository.likedCommentLocal
        adapter.submitList(list as PagedList<Comm>)
      }
    })

    feedViewModel.mainObjectLiveData.observe(this, object : Observer<Any?>{
      override fun onChanged(mainObject: Any?) {
        // Fills the header from the main comment. The like icon shows whether its id is in the
        // local liked set.
        comm = mainObject as Comm
        Images.loadFromNet(findViewById<ImageView>(R.id.ivIcon), comm!!.customerIcon)
        findViewById<ImageView>(R.id.ivIconBg).colorFilter = PorterDuffColorFilter(Color.parseColor(comm!!.customerIconColor), PorterDuff.Mode.SRC_IN)
        findViewById<TextView>(R.id.tvComment).text = comm!!.text
        findViewById<TextView>(R.id.tvDate).text = DateUtils.getTimeAgo(comm!!.timestamp)
        updateLike(forumRepository.likedCommentLocal.contains(comm!!.id))
      }
    })
  }

  /**
   * The counter is taken from comm.likes, so callers change likes first and then call this.
   */
  private fun updateLike(isLike: Boolean) {
    findViewById<TextView>(R.id.tvLike).text = Utils.getFormattedNumber(comm!!.likes)
    findViewById<ImageView>(R.id.ivLike).setImageResource(if (isLike) R.drawable.ic_thumb_up_lazur else R.drawable.ic_thumb_up_white)
  }

  /**
   * Only ERROR is acted on: one like is taken back and the icon shows unliked. For example, 10
   * likes become 11 on the tap and return to 10 on ERROR.
   */
  private fun likeComment() {
    updateViewModel.updateLiveData(comm!!.id, UpdateViewModel.LIKE_COMMENT).observe(this, object : Observer<Int?> {
      override fun onChanged(status: Int?) {
        if (status != null && status == ERROR) {
          comm!!.likes = comm!!.likes - 1
          updateLike(false)
          showErrorMessage()
        }
      }
    })
  }

  /**
   * Mirrors likeComment: on ERROR one like is added back and the icon shows liked.
   */
  private fun unlikeComment() {
    updateViewModel.updateLiveData(comm!!.id, UpdateViewModel.UNLIKE_COMMENT).observe(this, object : Observer<Int?> {
      override fun onChanged(status: Int?) {
        if (status != null && status == ERROR) {
          comm!!.likes = comm!!.likes + 1
          updateLike(true)
          showErrorMessage()
        }
      }
    })
  }

  /**
   * Keeps the quote for the next send and shows its text in the quote bar.
   */
  override fun onQuoteClick(quote: Quote) {
    commentQuote = quote
    findViewById<LinearLayout>(R.id.llQuote).visibility = View.VISIBLE
    findViewById<TextView>(R.id.tvQuoteText).text = quote.text
  }

  override fun onOpenQuoteClick(quote: Quote) {
    // findQuote returning false means the quoted reply is not among the loaded items. The request
    // is then moved so the reload starts near it.
    if(!adapter.findQuote(quote.quoteId, findViewById<RecyclerView>(R.id.rv))){
      // The quoted item is not loaded yet: reload the thread around its timestamp
      quoteToFind = quote.quoteId
      commWithQuotesRequest.direction = CommWithQuotesRequest.MORE
      commWithQuotesRequest.hasNext = true
      commWithQuotesRequest.hasPrevious = true
      // Both directions stay open and the start point is just before the quote, for example 1000
      // becomes 999.
      commWithQuotesRequest.timestamp = quote.quoteTimestamp - 1
      // Layout stays suppressed until initialStateLiveData reports LOADED.
      findViewById<RecyclerView>(R.id.rv).suppressLayout(true)
      feedViewModel.reload(REPLY, 0, commWithQuotesRequest)
      isEndLoaded = false
    }
  }

  /**
   * Only ERROR is acted on: adapter.errorUpdateLikes gets the quote back and the toast shows.
   * onUnlike does the same for UNLIKE_REPLY.
   */
  override fun onLike(quote: Quote) {
    updateViewModel.updateLiveData(quote.id, UpdateViewModel.LIKE_REPLY).observe(this, object : Observer<Int?> {
      override fun onChanged(status: Int?) {
        if (status != null && status == ERROR) {
          adapter.errorUpdateLikes(quote)
          showErrorMessage()
        }
      }
    })
  }

  override fun onUnlike(quote: Quote) {
    updateViewModel.updateLiveData(quote.id, UpdateViewModel.UNLIKE_REPLY).observe(this, object : Observer<Int?>{
      override fun onChanged(status: Int?) {
        if(status != null && status == ERROR){
          adapter.errorUpdateLikes(quote)
          showErrorMessage()
        }
      }
    })
  }

  internal fun showErrorMessage() {
    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
  }

  override fun onRestore() {
    feedViewModel.restore()
  }

  override fun getTitleForMetric(): String {
    return "Комьюнити. Комментарий"
  }

  companion object {

    private val KEY_COMMENT = "comment"

    /**
     * Builds the intent that onCreate expects: the request stored under KEY_COMMENT and read back
     * with getSerializableExtra.
     */
    fun makeIntent(activity: Activity, commWithQuotesRequest: CommWithQuotesRequest): Intent {
      val intent = Intent(activity, CommActivity::class.java)
      intent.putExtra(KEY_COMMENT, commWithQuotesRequest)
      return intent
    }
  }
}
