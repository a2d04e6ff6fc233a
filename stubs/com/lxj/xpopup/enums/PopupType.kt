// Stand-in for XPopup's PopupType (com.lxj.xpopup.enums): where a popup's content is placed.
package com.lxj.xpopup.enums

enum class PopupType { Center, Bottom, PartShadow }
