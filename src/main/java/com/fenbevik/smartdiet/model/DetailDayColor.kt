package com.fenbevik.smartdiet.model

/* DetailDayView用のテーマカラー　*/
data class DetailDayColor(
    var currentDayTitle: UIColor,
    var currentDayTitleBackground: UIColor,
    var weightTitle: UIColor,
    var label: UIColor,

    var detailDayViewBackground : UIColor,

    var nextButtonImageInDetailDay : UIColor,
    var stampCollectionViewBackground: UIColor,
    var stampCollectionViewBorder : UIColor,
    var memoTitle: UIColor
)
