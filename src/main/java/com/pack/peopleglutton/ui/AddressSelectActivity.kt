/*
 * Lets the user pick a shop address in one of three ways: a current location fix, a tap on a
 * nearby place found around the fixed district, or a tap on a keyword search result within the
 * selected city. Each way writes province, city, district, address and coordinates into the shared
 * App fields. It also builds a six-part comma string that updateShopInfo splits again by position.
 * Location starts at once only if all permissions are already held and external storage is
 * mounted. A negative needUpdate hands the result back to the caller; otherwise the string goes to
 * the server, and success posts event 11 and closes the screen.
 */
package com.pack.peopleglutton.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.caltezo.cache.KeyboardUtils
import com.caltezo.cache.Logger
import com.caltezo.cache.event.EventBus
import com.caltezo.cache.event.EventBusEvent
import com.pack.peopleglutton.R
import com.pack.peopleglutton.api.ApiService
import com.pack.peopleglutton.api.ResultCallback
import com.pack.peopleglutton.base.App
import com.pack.peopleglutton.base.BaseActivity
import com.pack.peopleglutton.base.BaseRvAdapter
import com.pack.peopleglutton.widget.cityselector.CityInfoBean
import com.pack.peopleglutton.widget.cityselector.CityListLoader
import com.pack.peopleglutton.widget.cityselector.CityListSelectActivity
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_address_select.*
import pub.devrel.easypermissions.EasyPermissions

class AddressSelectActivity :BaseActivity() {

    /**
     * Read from the launching intent's "needUpdate" extra, which defaults to 0. A negative value
     * makes updateShopInfo set RESULT_OK and close without calling the server. Zero or any
     * positive value sends the update.
     */
    var needUpdate=0

    override fun initView(savedInstanceState: Bundle?) {
         setTitleText("地址")

         needUpdate=intent.getIntExtra("needUpdate",0)

         // Loads city data into the CityListLoader singleton when the screen opens.
         CityListLoader.getInstance().loadCityData(this)
         //搜索结果
         rcy_address_search_result.setLoadMoreEnable(false)
         // mAdapter is lateinit, so it must be assigned here before any keyword search can deliver
         // results to it.
         mAdapter= SearchAdapter(mContext)
         rcy_address_search_result.setAdapter(mAdapter)

         // Enter is handled only on ACTION_UP, so one key press starts one search. The key-down
         // event falls through to return false. An empty keyword still consumes the key-up and
         // only shows a toast.
         et_detail_address.setOnKeyListener(object : View.OnKeyListener {
             override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                 when(keyCode){
                     KeyEvent.KEYCODE_ENTER->{
                         //点击了搜索回车键
                         if (keyEvent?.action== KeyEvent.ACTION_UP){
                             val keyword=et_detail_address.text.toString().trim()
                             when{
                                 TextUtils.isEmpty(keyword)->{
                                     showToast("您还未输入")
                                 }
                                 else->{
                                     // While results are on screen, the result list and clear
                                     // button are shown and lly_pos_container is hidden. The clear
                                     // button reverses these three and empties the field.
                                     rcy_address_search_result.visibility=View.VISIBLE
                                     lly_btn_delete_search.visibility=View.VISIBLE
                                     lly_pos_container.visibility=View.GONE

                                     KeyboardUtils.hideSoftInput(mContext as BaseActivity)

                                     searchCitys(keyword)
                                 }
                             }

                             return true;
                         }
                     }
                 }
                 return false
             }
         })

         lly_btn_delete_search.setOnClickListener(object : View.OnClickListener {
             override fun onClick(view: View?) {
                 rcy_address_search_result.visibility=View.GONE
                 lly_btn_delete_search.visibility=View.GONE
                 lly_pos_container.visibility=View.VISIBLE
                 // Clearing the text leaves mAdapter's items in place; they are only hidden with
                 // the list.
                 et_detail_address.setText("")
             }
         })

        tv_select_city.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Request code 50 is matched in onActivityResult, which reads the picked city
                // back.
                var intent= Intent(this@AddressSelectActivity,CityListSelectActivity()::class.java)
                startActivityForResult(intent,50)
            }
        })

        tv_btn_location.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                initStartLocation()
            }
        })

        tv_selected_detail_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // App.province is set by a successful location fix or a picked place. Until then, a
                // tap only shows the toast.
                if (TextUtils.isEmpty(App.province)){
                    showToast("定位未成功，请稍候")
                }else{
                    // Builds province,city,district,address,longitude,latitude from the App
                    // fields, in the positional order updateShopInfo expects.
                    var addressBuffer=StringBuffer()
                    addressBuffer.append(App.province).
                            append(",").append(App.city).
                            append(",").append(App.district).
                            append(",").append(App.address).
                            append(",").append(App.longitude).
                            append(",").append(App.latitude).toString()
                    // Goes through the same split and parse as a picked place, so the App fields
                    // are rewritten from the parsed strings.
                    updateShopInfo(addressBuffer.toString())
                }
            }
        })


        //请求获取定位权限
        requestLocationPermissions()

    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_address_select
    }

    override fun onDestroy() {
        // mLocationClient is lateinit and only set once initStartLocation runs. The check avoids
        // an UninitializedPropertyAccessException when location was never started.
        if (::mLocationClient.isInitialized) mLocationClient.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==50){
            if (resultCode==RESULT_OK){
               // 城市列表返回
                if (data==null){
                    return
                }
                // The picked CityInfoBean arrives under the "city_info" key. Its name becomes the
                // city that searchCitys passes to the keyword query.
                val bean=data.extras?.getParcelable<CityInfoBean>("city_info")
                tv_select_city.text=bean!!.name.toString()
            }
        }
    }

    lateinit  var mAdapter:SearchAdapter

    /**
     * Runs an asynchronous POI keyword search limited to the city shown in tv_select_city, using
     * the type string from resources, first page only, up to 20 items. Loading is shown here and
     * dismissed in the callback, whatever the result.
     */
    private fun  searchCitys(keyword:String){
        showLoading()
       val searchType=getString(R.string.string_search_type)
       val  city=tv_select_city.text.toString()
       val query=PoiSearch.Query(keyword,searchType,city)
        query.pageSize=20
        query.pageNum=0
        var poiSearch=PoiSearch(mContext,query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {

            override fun onPoiItemSearched(item: PoiItem?, code: Int) {
                Logger.logError(item.toString())
            }

            override fun onPoiSearched(result: PoiResult?, code: Int) {
                dismissLoading()
                // An empty item list is treated the same as a null result.
                if(result!=null&&result.pois.isNotEmpty()){
                    mAdapter.setNewDatas(result.pois)
                }
                else {
                    // The backing list is cleared before the empty view shows, so earlier results
                    // do not stay in the adapter.
                    mAdapter.getDatas().clear()
                    rcy_address_search_result.showEmpty("没有结果",R.drawable.pic_empty)
                }
            }
        })

        poiSearch.searchPOIAsyn()
    }

    /**
     * Asks for location, storage and phone-state permissions as one group with request code 1. If
     * all are held but external storage is not mounted, a toast is shown and location is not
     * started.
     */
    private fun requestLocationPermissions() {
        val  permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        )

        if (EasyPermissions.hasPermissions(this, *permissions)) {
            if (Environment.getExternalStorageState() !=  Environment.MEDIA_MOUNTED) {
                showToast("没有外部存储")
                return
            } else {
               initStartLocation()
            }
        }else {
            EasyPermissions.requestPermissions(this,
                    "请授予定位相关权限", 1,
                    *permissions)
        }
    }

    //声明AMapLocationClient类对象
    //声明AMapLocationClientOption对象
    private lateinit var  mLocationClient:AMapLocationClient
    /**
     * Both the client and its options are replaced on every initStartLocation call.
     */
    private lateinit var  mLocationOption:AMapLocationClientOption

    /**
     * Each call destroys any earlier client before building a new one, so repeated taps on
     * tv_btn_location replace the client instead of adding another. The options ask for a
     * high-accuracy fix with address, a 2000 ms interval and a 10 s HTTP timeout. Any exception
     * while setting up is only printed.
     */
    private fun initStartLocation(){
        try {
            // 初始化定位
            if (::mLocationClient.isInitialized) mLocationClient.onDestroy()
            mLocationClient = AMapLocationClient(applicationContext)
            mLocationClient.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(amapLocation: AMapLocation?) {
                    try {
                        amapLocation?.run {
                            // errorCode 0 marks a usable fix. The App fields, both text views and
                            // the nearby search are then updated from it. A nonzero code or a null
                            // location shows the failure text instead.
                            if (errorCode == 0) {
                                App.province = province//省
                                App.city = city //city
                                App.district =  district //district

                                App.address=address//地址

                                App.longitude = longitude
                                App.latitude =latitude
                                tv_selected_detail_address.setText(description.toString())
                                tv_select_city.setText(city)

                                // Passes the district name, which searchNearby uses as the query's
                                // city argument.
                                searchNearby(district)
                            } else {
                                tv_selected_detail_address.setText("未获取到地址")
                                showToast("定位失败")
                            }
                        } ?: kotlin.run {
                            tv_selected_detail_address.setText("未获取到地址")
                            showToast("定位失败")
                        }
                        // Stops after the first callback, success or failure, so the 2000 ms
                        // interval yields one fix per start instead of repeated updates.
                        mLocationClient.stopLocation()

                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }
            })

            //初始化AMapLocationClientOption对象
            mLocationOption = AMapLocationClientOption()
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //间隔多长时间更新一次
            mLocationOption.setInterval(2000)
            // 设置是否返回地址信息
            mLocationOption.setNeedAddress(true)

            // 10*1000L is ten seconds expressed in milliseconds.
            mLocationOption.setHttpTimeOut(10*1000L)
            mLocationClient.setLocationOption(mLocationOption)

            tv_selected_detail_address.setText("定位中...")
            mLocationClient.startLocation()




        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Runs an empty-keyword query of the resource type within the given area, first page of up to
     * 20 items, and shows the items as tags in tfl_nearby_address. A tag tap writes that item's
     * names to App and sends the same six-part string that a search-list tap sends. A null result
     * leaves the tags as they were.
     */
    private fun searchNearby(cityCode:String){

        val searchType=getString(R.string.string_search_type)
        val query=PoiSearch.Query("",searchType,cityCode)
        query.pageSize=20
        query.pageNum=0
        val  poiSearch=PoiSearch(mContext,query)

        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {

            override fun onPoiItemSearched(item: PoiItem?, code: Int) {

            }

            override fun onPoiSearched(result: PoiResult?, code: Int) {
                result?.run {
                    var array = result.pois.toTypedArray()
                    var adapter  = TagsAdapter(array)
                    tfl_nearby_address.adapter = adapter
                    tfl_nearby_address.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                        override fun onTagClick(view: View?, pos: Int, flowLayout: FlowLayout?): Boolean {
                           // pos indexes result.pois, the same list the tag array was copied from,
                           // so tag positions line up with items.
                           var poiItem=result.pois[pos]
                            poiItem?.run {
                                App.province = provinceName//省
                                App.city = cityName //city
                                App.district =  adName //district

                                App.address=title//地址


                                var addressBuffer=StringBuffer()
                                addressBuffer.append(provinceName).
                                        append(",").append(cityName).
                                        append(",").append(adName).
                                        append(",").append(title).
                                        append(",").append(latLonPoint.longitude).
                                        append(",").append(latLonPoint.latitude).toString()
                                updateShopInfo(addressBuffer.toString())
                            }

                            return true
                        }
                    })
                }
            }
        })

        poiSearch.searchPOIAsyn()
    }

    /**
     * addressInfo is six comma-separated fields read by position. Fewer than six parts aborts with
     * a toast. Commas inside the name field stay part of the name.
     */
    fun updateShopInfo(addressInfo:String){
        val infoArray=addressInfo.split(",")
        if (infoArray.size<6){
            showToast("地址信息不完整")
            return
        }

        // The four text fields are stored before the numbers are parsed. If parsing fails, they
        // stay updated while the coordinates keep their earlier values. If index 5 fails, only
        // longitude has changed.
        App.province=infoArray[0]
        App.city=infoArray[1]
        App.district=infoArray[2]
        // Address is everything between index 3 and the last two parts, rejoined with commas. For
        // example, "P,C,D,Gate 1,East,120.1,30.2" splits into seven parts, giving address "Gate
        // 1,East", longitude 120.1 and latitude 30.2.
        App.address=infoArray.subList(3,infoArray.size-2).joinToString(",")
        try {
            App.longitude=infoArray[infoArray.size-2].toDouble()
            App.latitude=infoArray[infoArray.size-1].toDouble()
        }catch (e:NumberFormatException){
            e.printStackTrace()
            showToast("地址信息不完整")
            return
        }
        if (needUpdate<0){
            setResult(Activity.RESULT_OK)
            closeActivity(mContext)
            return
        }
        showLoading()
        // Sends the original string rather than the parsed fields, along with 5 and this
        // activity's hashCode. onSuccess counts only a returned 1 as success; any other value,
        // including null, shows the failure toast.
        ApiService.updateShopInfo(addressInfo,5,hashCode(),object : ResultCallback<Int> {
            override fun onSuccess(date: Int?) {
                dismissLoading()
                if (date==1){
                    showToast("地址更新成功")
                    EventBus.post(EventBusEvent(11))
                    closeActivity(mContext)
                }else{
                    showToast("更新失败")
                }
            }
            override fun onFailure(error: String?) {
               dismissLoading()
                showToast(error)
            }
        })
    }

    /**
     * Binds each search result's title to tv_item. A tap on rly_root copies that item into App and
     * calls updateShopInfo, the same way a nearby tag tap does.
     */
    inner class SearchAdapter(context: Context):BaseRvAdapter<PoiItem>(context,R.layout.layout_tv_item){
        override fun convert(holder: ViewHolder?, t: PoiItem?, position: Int) {
            holder?.setText(R.id.tv_item,t?.title)
            holder?.setOnClickListener(R.id.rly_root,object :View.OnClickListener{
                override fun onClick(view: View?) {
                    t?.run {
                        App.province = provinceName//省
                        App.city = cityName //city
                        App.district =  adName //district

                        App.address=title//地址

                        var addressBuffer=StringBuffer()
                        addressBuffer.append(provinceName).
                                append(",").append(cityName).
                                append(",").append(adName).
                                append(",").append(title).
                                append(",").append(latLonPoint.longitude).
                                append(",").append(latLonPoint.latitude).toString()
                        updateShopInfo(addressBuffer.toString())
                    }
                }
            })
        }

    }

    /**
     * Inflates layout_tag_item as a TextView for each nearby item and shows its title; the cast
     * requires that layout's root to be a TextView.
     */
    inner class  TagsAdapter(dataList:Array<PoiItem>):TagAdapter<PoiItem>(dataList){

        override fun getView(parent: FlowLayout?, position: Int, t: PoiItem?): View {
            val  view=LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_tag_item,null,false) as TextView
            view.text=t?.title
            return  view
        }

    }
}
