/*
 * Collects the app's small helpers: preference access for login data and the current city, toasts,
 * Glide image loading, layout-param changes, relative time text, and a file upload that posts raw
 * bytes with OkHttp. Most helpers exist twice. One form is a top-level function that takes the
 * receiver as its first argument, for Java callers. The other is an extension that delegates to
 * it, for Kotlin callers. The upload reports to an OSSUploadProgressCallback, and every preference
 * helper reaches the same file named by Constant.SP_NAME.
 */
package cn.beldarix.baseframe.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/** 本地存储 */
fun sharedPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE)

@JvmName("sharedPreferencesOf")
fun Context.sharedPreferences(): SharedPreferences = sharedPreferences(this)

/** 清除登录信息, 所在城市保留 */
fun clearLogin(context: Context) = sharedPreferences(context).edit()
        .remove(Constant.SP_TOKEN)
        .remove(Constant.SP_USER_ID)
        .remove(Constant.SP_USER_NAME)
        .remove(Constant.SP_USER_URL)
        .apply()

/** 当前城市 */
fun getCity(sp: SharedPreferences): String = sp.getString(Constant.SP_CITY, "") ?: ""

@JvmName("getCityOf")
fun SharedPreferences.getCity(): String = getCity(this)

/**
 * Uses apply, so the in-memory value changes at once and the disk write is queued; a getCity right
 * after already sees the new city.
 */
fun SharedPreferences.setCity(city: String) = edit().putString(Constant.SP_CITY, city).apply()

fun showToast(context: Context, msg: String) {
    Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
}

@JvmName("showToastOf")
fun Context.showToast(msg: String) = showToast(this, msg)

fun showToastCenterText(context: Context, msg: String) {
    val toast = Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

@JvmName("showToastCenterTextOf")
fun Context.showToastCenterText(msg: String) = showToastCenterText(this, msg)

/**
 * The cast throws ClassCastException unless the process's application object is an App.
 */
fun app(activity: Activity): App = activity.application as App

@JvmName("appOf")
fun Activity.app(): App = app(this)

/** 文件上传 */
fun oss(app: App): FileUploader = FileUploader(app)

@JvmName("ossOf")
fun App.oss(): FileUploader = oss(this)

/**
 * 上传进度回调, 在后台线程回调
 */
interface OSSUploadProgressCallback {
    fun onFail()
    // The uploader calls this only once, after success, with current 100 and both sizes set to the
    // file length in bytes as decimal text.
    fun onUploading(current: Int, currentSize: String, totalSize: String)
    /** fileName: 上传后的地址, filePath: 本地路径 */
    fun onSuccess(fileName: String, filePath: String)
}

/** 文件存储 */
class FileUploader(val app: App)

/**
 * 把本地文件存到服务器的 upload/{dir}, 返回它的地址
 */
fun FileUploader.upload(path: String, dir: String, callback: OSSUploadProgressCallback) {
        val file = File(path)
        /**
         * A missing path or a directory fails at once, with no network call.
         */
        if (!file.isFile) {
            callback.onFail()
            return
        }
        val size = "${file.length()}"
        /**
         * Example: path /sdcard/a.jpg with dir avatar is posted to the base URL followed by
         * upload/avatar/a.jpg; the response body text is taken as the stored file's address.
         */
        val request = Request.Builder()
                .url(HttpClient.baseUrl() + "upload/" + dir + "/" + file.name)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build()
        /**
         * enqueue runs the request asynchronously, so the callbacks below, and therefore the
         * caller's callback, run on OkHttp's worker thread rather than the caller's.
         */
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFail()

            override fun onResponse(call: Call, response: Response) {
                val url = response.body()?.string() ?: ""
                if (response.isSuccessful && url.isNotEmpty()) {
                    callback.onUploading(100, size, size)
                    callback.onSuccess(url, path)
                } else {
                    callback.onFail()
                }
            }
        })
}

/** 加载图片: 地址或资源, placeholder 为加载前显示的资源 */
fun ImageView.setImageURL(url: Any?, placeholder: Int = 0) {
    // Placeholder 0 means no placeholder, because 0 is never a valid resource id. Glide binds the
    // load to this view, so a later call on the same view replaces a pending one.
    Glide.with(this).load(url).apply(if (placeholder != 0) RequestOptions().placeholder(placeholder) else RequestOptions()).into(this)
}

@JvmName("setImageURLOf")
fun setImageURL(imageView: ImageView, url: Any?) = imageView.setImageURL(url)

/** 加载圆角图片 */
fun ImageView.setImageURLRound(url: Any?, radius: Int = 0, isCircle: Boolean = false, width: Int = 0, height: Int = 0) {
    var options = if (isCircle) RequestOptions.circleCropTransform() else RequestOptions()
    if (radius > 0) options = options.transform(RoundedCorners(radius))
    if (width > 0 && height > 0) options = options.override(width, height)
    Glide.with(this).load(url).apply(options).into(this)
}

/** 加载圆形头像, placeholder 为加载前显示的资源 */
fun ImageView.setCircleImageUrl(url: Any?, isCircle: Boolean = true, placeholder: Int = 0) {
    var options = if (isCircle) RequestOptions.circleCropTransform() else RequestOptions()
    if (placeholder != 0) options = options.placeholder(placeholder)
    Glide.with(this).load(url).apply(options).into(this)
}

fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    // A view that has no params yet gets plain ViewGroup.LayoutParams. Reassigning layoutParams
    // requests a new layout, which changing the object in place would not.
    val params = layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    layoutParams = params
}

@JvmName("viewSetLayoutParamsWhOf")
fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)

fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) {
    // The view's params must already be LinearLayout.LayoutParams, that is, the view sits in a
    // LinearLayout; otherwise the cast throws.
    val params = layoutParams as LinearLayout.LayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

fun View.viewSetLayoutParamsMarginFrame(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as FrameLayout.LayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

/** 距今多久: 刚刚、N分钟前、N小时前、N天前, 更早显示日期 */
fun toSumTime(time: String?): String {
    val date = try { timeFormat.parse(time ?: "") } catch (e: Exception) { null } ?: return time ?: ""
    // Counts whole minutes elapsed. A time in the future gives a negative count, which falls under
    // 1 and shows 刚刚.
    val minutes = (System.currentTimeMillis() - date.time) / 60000
    return when {
        minutes < 1 -> "刚刚"
        minutes < 60 -> "${minutes}分钟前"
        minutes < 24 * 60 -> "${minutes / 60}小时前"
        // Example: 90 minutes shows 90 / 60 = 1小时前; 3000 minutes is past 1440 but under 43200, so
        // it shows 3000 / 60 / 24 = 2天前.
        minutes < 30 * 24 * 60 -> "${minutes / 60 / 24}天前"
        else -> (time ?: "").take(10)
    }
}

/** 时间只显示到分钟 */
fun toSumTime2(time: String?): String = (time ?: "").take(16)

/**
 * Keeping 16 characters of a yyyy-MM-dd HH:mm:ss string drops the seconds. Shorter strings come
 * back whole, and null becomes empty.
 */
@JvmName("toSumTime2Of")
fun String?.toSumTime2(): String = toSumTime2(this)

/** 视频首帧截图参数 */
fun getOssVodThumb(): String = "?x-oss-process=video/snapshot,t_1000,m_fast"
