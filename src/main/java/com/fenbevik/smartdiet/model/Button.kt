/*
 * Holds three UIColor values for button title, background and submit-button background.
 */
package com.fenbevik.smartdiet.model

data class Button(var title: UIColor,
                  var background: UIColor,
                  var submitButtonBackGround: UIColor)
