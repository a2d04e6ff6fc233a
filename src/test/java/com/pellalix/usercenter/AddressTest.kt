/*
 * Exercises the address list and form pages, opened by route, and checks both what the list shows
 * and what UserCenterApi returns for the same user. saved() reads the server's list with an empty
 * keyword, so every saved address is included. It fails through !! if the answer carries no list.
 */
package com.pellalix.usercenter

import com.pellalix.usercenter.address_list.AddressListFragment
import com.pellalix.viewmodel.Pages
import com.pellalix.viewmodel.Pages.click
import com.pellalix.viewmodel.Pages.texts
import com.pellalix.viewmodel.Pages.type
import com.pellalix.viewmodel.business.api.UserCenterApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The addresses: the list (/usercenter/address/list) and the form (/usercenter/address/add). */
@RunWith(RobolectricTestRunner::class)
class AddressTest : Pages.ServerTest(signedIn = true) {
    private fun saved() = runBlocking { UserCenterApi.getAddressList("") }.result!!.item!!.list!!

    @Test
    fun anAddressAddedWithItsAreaFromThePickerIsListed() {
        val list = Pages.open<AddressListFragment>("/usercenter/address/list").requireView()
        // A new user starts with no address, so the list shows its empty text.
        assertTrue(list.texts().contains("暂无数据"))
        list.click("新增地址")
        Pages.saveAddress()
        assertEquals("浙江省杭州市西湖区", saved().single().pcdStr)
        // The list shows the phone masked and the area joined to the street.
        assertTrue(list.texts().containsAll(listOf("张三", "139****0000", "浙江省杭州市西湖区文三路1号")))
        list.type(R.id.et_search_content, "不存在")
        list.click("搜索")
        // A keyword that no address matches switches the list to its no-result text. The full
        // texts go into the failure message.
        assertTrue(list.texts().toString(), list.texts().contains("没有找到您搜索的地址哦\n换一个关键词试试"))
    }

    @Test
    fun anAddressIsEditedMadeTheDefaultAndDeleted() {
        runBlocking {
            UserCenterApi.addAddress("张三", "13900000000", "33", "3301", "330106", "文三路1号", "0")
            UserCenterApi.addAddress("李四", "13900000001", "11", "1101", "110105", "建国路2号", "0")
        }
        val list = Pages.open<AddressListFragment>("/usercenter/address/list").requireView()
        // The list shows the addresses in the order they were added.
        assertEquals(listOf("张三", "李四"), list.texts().filter { it == "张三" || it == "李四" })

        // last = true picks the edit button in 李四's row, the last one.
        list.click("编辑", last = true)
        Pages.top.requireView().type(R.id.et_name, "李五")
        Pages.top.requireView().click("保存")
        list.click("默认地址", last = true)
        // After the edit and the default, the server lists 李五 ahead of 张三.
        assertEquals(listOf("李五", "张三"), saved().map { it.name })

        // The list follows the server's new order, so its last row is now 张三's, and deleting it
        // leaves only 李五.
        list.click("删除", last = true)
        Pages.dialog().click("确认")
        assertEquals(listOf("李五"), saved().map { it.name })
        assertEquals(listOf("李五"), list.texts().filter { it.startsWith("张") || it.startsWith("李") })
    }
}
