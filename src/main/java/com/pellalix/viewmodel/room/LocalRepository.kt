/*
 * Keeps small per-user local state in a Room database: selected shopping-cart SKU ids, a daily
 * limit for a coupon dialog, shared activity brands and shown brand popups. Each method finds the
 * current user through UserSessionManager's uuid, so results follow whoever is logged in. The cart
 * selection is one comma-joined string under a fixed key; add reads, changes and writes it back.
 * The dialog check reads a timestamp that updateShowActivityDetailsCouponDialogTime must write
 * after each showing.
 */
package com.pellalix.viewmodel.room

import android.app.Application
import app.core.model.business.env.AppEnvironment
import app.session.UserSessionManager
import app.data.entity.BrandPopup
import app.data.entity.SharedActivityBrand
import app.data.entity.SimpleKeyValue
import app.data.entity.UserBehavior
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LocalRepository {
    /**
     * Returns the object itself, so Java-style callers get the same singleton.
     */
    val instance: LocalRepository get() = this

    private val database = AppDatabase.getDatabase(AppEnvironment.channelInfo as Application)

    suspend fun getShoppingCartSelectSkuIdList(): List<String> {
        return withContext(Dispatchers.IO) {
            val model = UserSessionManager.getUserLoginModel()
            if (model != null) {
                // Stored as one comma-joined string; the empty filter turns a missing row into an
                // empty list and drops empty parts, e.g. "a,,b" gives [a, b].
                val r = database.simpleKeyValueDao().queryByUuidAndKey(model.uuid, "ShoppingCartSelectCartId")?.simpleValue ?: ""
                r.split(",").filter { it.isNotEmpty() }
            } else {
                listOf()
            }
        }
    }

    suspend fun shouldShowActivityDetailsCouponDialog() : Boolean {
        val uuid = UserSessionManager.getUserLoginModel()?.uuid ?: ""
        val u = database.userBehaviorDao().queryByUserId(uuid)
        val currentTime = Date().time
        // No record gives zero, so the elapsed time is huge and the dialog shows. With 24h =
        // 86,400,000 ms, a showing 23 hours ago returns false, one 25 hours ago returns true.
        val lastShow = u?.addTime ?: 0
        // show again only once 24 hours have passed since the last time
        return !(currentTime - lastShow < 24 * 60 * 60 * 1000)
    }

    suspend fun updateShowActivityDetailsCouponDialogTime() {
        val uuid = UserSessionManager.getUserLoginModel()?.uuid ?: ""
        val u = database.userBehaviorDao().queryByUserId(uuid)
        // Creates the record on first showing, afterwards only refreshes addTime.
        if (u == null) {
            val userLog = UserBehavior(
                uuid,
                1,
                0,
                Date().time,
                "活动详情优惠券弹框记录"
            )
            database.userBehaviorDao().insert(userLog)
        } else {
            u.addTime = Date().time
            database.userBehaviorDao().update(u)
        }
    }


    suspend fun insert(vararg sharedItems: SharedActivityBrand) {
        withContext(Dispatchers.IO) {
            database.sharedActivityBrandDao().insert(sharedItems)
        }
    }
    suspend fun getAllSharedBrand(activityId: String, userId: String = ""): List<SharedActivityBrand> {
        return withContext(Dispatchers.IO) {
            // An explicit userId wins over the logged-in user; with neither, nothing is queried.
            if (userId.isNotEmpty()) {
                database.sharedActivityBrandDao().queryByUserAndActivity(userId, activityId)
            } else {
                val uuid = UserSessionManager.getUserLoginModel()?.uuid
                if (uuid != null && uuid.isNotEmpty()) {
                    database.sharedActivityBrandDao().queryByUserAndActivity(uuid, activityId)
                } else {
                    listOf()
                }
            }
        }
    }

    suspend fun getAllShownBrand(): List<BrandPopup> {
        return withContext(Dispatchers.IO) {
            val userID = UserSessionManager.getUserLoginModel()?.uuid ?: ""
            database.brandPopupDao().queryRecent(
                userID,
                (System.currentTimeMillis() / 1000)
            )
        }
    }

    suspend fun insertShownBrand(entry: BrandPopup) {
        withContext(Dispatchers.IO) {
            database.brandPopupDao().insert(arrayOf(entry))
        }
    }

    suspend fun insertShoppingCartSelectSkuIdList(skuIdList: List<String>) {
        withContext(Dispatchers.IO) {
            val model = UserSessionManager.getUserLoginModel()
            // Nothing is stored while logged out.
            if (model != null) {
                database.simpleKeyValueDao().insert(
                    SimpleKeyValue(model.uuid, "ShoppingCartSelectCartId", skuIdList.joinToString(","))
                )
            }
        }
    }

    suspend fun addShoppingCartSelectSkuIdList(skuId: String) {
        withContext(Dispatchers.IO) {
            val model = UserSessionManager.getUserLoginModel()
            if (model != null) {
                // Read-modify-write: with "a,b" stored, adding "b" writes nothing, adding "c"
                // writes "a,b,c".
                val mList = getShoppingCartSelectSkuIdList().toMutableList()
                if (!mList.contains(skuId)) {
                    mList.add(skuId)
                    database.simpleKeyValueDao().insert(
                        SimpleKeyValue(model.uuid, "ShoppingCartSelectCartId", mList.joinToString(","))
                    )
                }
            }
        }
    }
}
