/*
 * Splits a list into consecutive subList chunks of chunkSize, with the last chunk holding the
 * remainder. Empty input or a chunkSize <= 0 gives an empty result.
 */
package app.placeorder.colors

fun <T> List<T>.averageAssignFixLength(chunkSize: Int): List<List<T>> {
    val splitResult = mutableListOf<List<T>>()
    if (isEmpty() || chunkSize <= 0) return splitResult
    if (size <= chunkSize) {
        splitResult.add(this@averageAssignFixLength)
    } else {
        // Ceiling division, e.g. size 7 with chunkSize 3 gives 3 pages: [0,3), [3,6), [6,7).
        val pageSize = if (size % chunkSize == 0) size / chunkSize else size / chunkSize + 1
        for (i in 0 until pageSize) {
            splitResult.add(
                if (i < pageSize - 1) {
                    subList(i * chunkSize, (i + 1) * chunkSize)
                } else {
                    subList(chunkSize * i, size)
                }
            )
        }
    }
    return splitResult
}
