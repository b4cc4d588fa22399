package com.velroto.partner.marketing;

import androidx.appcompat.app.AppCompatActivity;

public class MarketingList extends AppCompatActivity {
}
