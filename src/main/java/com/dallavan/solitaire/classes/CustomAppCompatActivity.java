package com.dallavan.solitaire.classes;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class CustomAppCompatActivity extends AppCompatActivity {
}
