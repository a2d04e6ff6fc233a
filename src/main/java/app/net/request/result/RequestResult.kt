/*
 * Models a request outcome as either Success, carrying a status code and body text, or Failure,
 * carrying a status code and the caught Throwable.
 */
package app.net.request.result

/**
 * @Description: 请求结果
 */

/**
 * 成功⚠️有statusCode,value
 */

/**
 * 失败⚠️有statusCode,value,以及一些异常类
 *
 */
sealed class RequestResult {

    abstract val value: String
    abstract val statusCode:Int

    class Success(override val statusCode: Int, override val value: String) : RequestResult() {
        override fun toString() = "[Success: statusCode = $statusCode , value = $value]"
    }


    class Failure(override val statusCode: Int, val error: Throwable) : RequestResult() {
        /**
         * Reading value on a failure rethrows the stored error, so check the subtype before
         * reading it.
         */
        override val value: String
            get() = throwError()

        override fun toString() = "[Failure: $error]"

        fun throwError(): Nothing = throw error
    }
}
