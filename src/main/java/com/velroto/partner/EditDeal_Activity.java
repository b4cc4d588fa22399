package com.velroto.partner;

/**
 * Editing a deal from the deal list (extra "dealId"): AddDeal's form, which posts to add_deal.php
 * under that deal_id instead of "0" for a new deal.
 */
public class EditDeal_Activity extends AddDeal {
}
