package com.bravavex.app.domain.advert;

public class RouteAdvert {
}
