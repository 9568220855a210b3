package com.pack.peopleglutton.entity;

/**
 * 代言人 on the diner's side (/api/endorsement_location/index).
 */
public class GluRepresentEntity extends ShopEndorEntity {
}
