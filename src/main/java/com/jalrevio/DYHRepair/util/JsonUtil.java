package com.jalrevio.DYHRepair.util;

import com.jalrevio.DYHRepair.model.BorrowGoodsApplySuccess;
import com.jalrevio.DYHRepair.model.BorrowGoodsOrderInfo;
import com.jalrevio.DYHRepair.model.BorrowGoodsOrderProduct;
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.model.CarSalesOrder;
import com.jalrevio.DYHRepair.model.CarShopping;
import com.jalrevio.DYHRepair.model.CreateOrderSuccessInfo;
import com.jalrevio.DYHRepair.model.FeastBorrowGoodsOrderDetails;
import com.jalrevio.DYHRepair.model.FeastOrder;
import com.jalrevio.DYHRepair.model.FeastOrderDetailsInfo;
import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.model.Account;
import com.jalrevio.DYHRepair.model.CommissionOrder;
import com.jalrevio.DYHRepair.model.DebtListInfo;
import com.jalrevio.DYHRepair.model.PrepayDetails;
import com.jalrevio.DYHRepair.model.ReceivableDebtInfo;
import com.jalrevio.DYHRepair.model.RechargeHistory;
import com.jalrevio.DYHRepair.model.SettledCommission;
import com.jalrevio.DYHRepair.model.SettlingCommission;
import com.jalrevio.DYHRepair.model.MessageDetail;
import com.jalrevio.DYHRepair.model.Salesman;
import com.jalrevio.DYHRepair.model.StoreEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrevio.DYHRepair.info.Address;
import com.jalrevio.DYHRepair.info.AreaInfo;
import com.jalrevio.DYHRepair.info.CartItem;
import com.jalrevio.DYHRepair.info.CleanOrderDetail;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.info.ConfirmOrder;
import com.jalrevio.DYHRepair.info.Coupon;
import com.jalrevio.DYHRepair.info.Customer;
import com.jalrevio.DYHRepair.info.InvoiceInfo;
import com.jalrevio.DYHRepair.info.Message;
import com.jalrevio.DYHRepair.info.MessageInfo;
import com.jalrevio.DYHRepair.info.MyAccount;
import com.jalrevio.DYHRepair.info.MyCoupon;
import com.jalrevio.DYHRepair.info.MyOrder;
import com.jalrevio.DYHRepair.info.MyOrderDetail;
import com.jalrevio.DYHRepair.info.MyScore;
import com.jalrevio.DYHRepair.info.OpinionType;
import com.jalrevio.DYHRepair.info.PayInfo;
import com.jalrevio.DYHRepair.info.Product;
import com.jalrevio.DYHRepair.info.ProductBrand;
import com.jalrevio.DYHRepair.info.ProductComment;
import com.jalrevio.DYHRepair.info.ProductDetail;
import com.jalrevio.DYHRepair.info.ProductType;
import com.jalrevio.DYHRepair.info.RepairDetails;
import com.jalrevio.DYHRepair.info.ScoreFlow;
import com.jalrevio.DYHRepair.info.ServiceOrder;
import com.jalrevio.DYHRepair.info.ServiceOrderDetail;
import com.jalrevio.DYHRepair.info.Spec;
import com.jalrevio.DYHRepair.info.TransferOrder;
import com.jalrevio.DYHRepair.info.User;
import com.jalrevio.DYHRepair.info.UserModel;
import com.jalrevio.DYHRepair.info.UserMy;
import com.jalrevio.DYHRepair.info.Version;
import com.jalrevio.DYHRepair.info.WXSign;
import com.jalrevio.DYHRepair.info.WalletFlow;
import com.jalrevio.DYHRepair.info.WalletInfo;
import com.jalrevio.DYHRepair.info.WithdrawInfo;
import com.jalrevio.DYHRepair.info.WorkbenchInfo;
import com.jalrevio.DYHRepair.model.HomeMessageInfo;
import com.jalrevio.DYHRepair.model.Approver;
import com.jalrevio.DYHRepair.model.Area;
import com.jalrevio.DYHRepair.model.BorrowGoodsGiveProduct;
import com.jalrevio.DYHRepair.model.CemotionProduct;
import com.jalrevio.DYHRepair.model.ClientFilter;
import com.jalrevio.DYHRepair.model.DiscountRecordInfo;
import com.jalrevio.DYHRepair.model.Filter;
import com.jalrevio.DYHRepair.model.Order;
import com.jalrevio.DYHRepair.model.OrderApprove;
import com.jalrevio.DYHRepair.model.OrderDetailsInfo;
import com.jalrevio.DYHRepair.model.OrderFilter;
import com.jalrevio.DYHRepair.model.ProductFilter;
import com.jalrevio.DYHRepair.model.ProductList;
import com.jalrevio.DYHRepair.model.Client;
import com.jalrevio.DYHRepair.model.ClientDetails;
import com.jalrevio.DYHRepair.model.ClientInfo;
import com.jalrevio.DYHRepair.model.ClientMessage;
import com.jalrevio.DYHRepair.model.Comment;
import com.jalrevio.DYHRepair.model.Contact;
import com.jalrevio.DYHRepair.model.Event;
import com.jalrevio.DYHRepair.model.ProductMessage;
import com.jalrevio.DYHRepair.model.SalesmanDetails;
import com.jalrevio.DYHRepair.model.ServiceArea;
import com.jalrevio.DYHRepair.model.Plan;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.model.VisitClient;
import com.jalrevio.DYHRepair.model.VisitPlan;
import com.jalrevio.DYHRepair.model.VisitPlanDetail;
import com.jalrevio.DYHRepair.model.VisitRecord;
import com.jalrevio.DYHRepair.model.VisitTaskListInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析json用到的工具类
 */

public class JsonUtil {
    private static final Gson gson = new GsonBuilder().create();

    /**
     * 将json转为对应的对象
     *
     * @param json
     * @param c
     * @param <T>
     * @return
     */
    @Nullable
    public static <T> T toObject(String json, Class<T> c) {

        try {
            T obj = gson.fromJson(json, c);
            if (obj != null) return obj;
            return c.newInstance();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            return c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将对象转为json
     *
     * @param obj
     * @return
     */
    @Nullable
    public static String toJson(Object obj) {
        if (obj != null) {
            try {
                return gson.toJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @NonNull
    public static String map2json(Map<?, ?> map) {
        StringBuilder json = new StringBuilder();
        json.append("{");
        if (map != null && map.size() > 0) {
            for (Object key : map.keySet()) {
                json.append(object2json(key));
                json.append(":");
                json.append(object2json(map.get(key)));
                json.append(",");
            }
            json.setCharAt(json.length() - 1, '}');
        } else {
            json.append("}");
        }
        return json.toString();
    }

    @NonNull
    public static String object2json(Object obj) {
        StringBuilder json = new StringBuilder();
        if (obj == null) {
            json.append("\"\"");
        } else if (obj instanceof String || obj instanceof Integer || obj instanceof Float || obj instanceof Boolean
                || obj instanceof Short || obj instanceof Double
                || obj instanceof Long || obj instanceof BigDecimal
                || obj instanceof BigInteger || obj instanceof Byte) {
            json.append("\"").append(string2json(obj.toString())).append("\"");
        } else if (obj instanceof Object[]) {
            json.append(array2json((Object[]) obj));
        } else if (obj instanceof List) {
            json.append(list2json((List<?>) obj));
        } else if (obj instanceof Map) {
            json.append(map2json((Map<?, ?>) obj));
        } else if (obj instanceof Set) {
            json.append(set2json((Set<?>) obj));
        } else {
            json.append(obj.toString());
        }
        return json.toString();
    }

    public static String list2json(List<?> list) {
        StringBuilder json = new StringBuilder();
        json.append("[");
        if (list != null && list.size() > 0) {
            for (Object obj : list) {
                json.append(object2json(obj));
                json.append(",");
            }
            json.setCharAt(json.length() - 1, ']');
        } else {
            json.append("]");
        }
        return json.toString();
    }

    @NonNull
    public static String array2json(Object[] array) {
        StringBuilder json = new StringBuilder();
        json.append("[");
        if (array != null && array.length > 0) {
            for (Object obj : array) {
                json.append(object2json(obj));
                json.append(",");
            }
            json.setCharAt(json.length() - 1, ']');
        } else {
            json.append("]");
        }
        return json.toString();
    }

    @NonNull
    public static String set2json(Set<?> set) {
        StringBuilder json = new StringBuilder();
        json.append("[");
        if (set != null && set.size() > 0) {
            for (Object obj : set) {
                json.append(object2json(obj));
                json.append(",");
            }
            json.setCharAt(json.length() - 1, ']');
        } else {
            json.append("]");
        }
        return json.toString();
    }

    public static String string2json(String s) {
        if (s == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (ch >= '\u0000' && ch <= '\u001F') {
                        String ss = Integer.toHexString(ch);
                        sb.append("\\u");
                        for (int k = 0; k < 4 - ss.length(); k++) {
                            sb.append('0');
                        }
                        sb.append(ss.toUpperCase());
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * 解析用户信息
     *
     * @param data
     * @return
     */
    public static User parseUserInfo(String data) {
        User user = new User();
        try {
            JSONObject jsonObject = new JSONObject(data);
            user.setCookie(jsonObject.optString("token"));
            user.setUserImage(jsonObject.optString("headImage"));
            user.setUserName(jsonObject.optString("maintainerName"));
            user.setEnablePayPassword(jsonObject.optString("enablePayPassword"));
            JSONObject jsonObject1 = jsonObject.optJSONObject("account");
            if (null != jsonObject1) {
                user.setMonthOrderNum(jsonObject1.optString("monthOrderNum"));
                user.setMonthCommision(jsonObject1.optString("monthCommission"));
                user.setAccountBalance(jsonObject1.optString("accountBalance"));
            }
            ArrayList<UserModel> userModelList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("moduleAuth");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserModel userModel = new UserModel();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    userModel.setModuleImage(jsonObject2.optString("authImage"));
                    userModel.setModuleKey(jsonObject2.optString("authCode"));
                    userModel.setModuleName(jsonObject2.optString("authName"));
                    userModel.setMessageNum(jsonObject2.optString("messageNum"));
                    userModelList.add(userModel);
                }
            }
            user.setUserModuleArray(userModelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 解析商品数据
     *
     * @param data
     * @return
     */
    public static List<Product> parseProductList(String data) {
        List<Product> productList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    Product product = new Product();
                    product.setProductId(jsonObject2.optString("productId"));
                    product.setProductName(jsonObject2.optString("productName"));
                    product.setProductImage(jsonObject2.optString("productImage"));
                    product.setProductPrice(jsonObject2.optString("productPrice"));
                    productList.add(product);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * 解析品牌
     *
     * @param data
     * @return
     */
    public static List<ProductBrand> parseProductBrand(String data) {
        List<ProductBrand> brandList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("brands");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ProductBrand productBrand = new ProductBrand();
                    productBrand.setBrandId(jsonObject1.optString("brandId"));
                    productBrand.setBrandName(jsonObject1.optString("brandName"));
                    productBrand.setBrandImage(jsonObject1.optString("brandImage"));
                    brandList.add(productBrand);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brandList;
    }

    /**
     * 解析商品类别
     *
     * @param data
     * @return
     */
    public static List<ProductType> parseProductType(String data) {
        List<ProductType> productTypeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("categorys");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ProductType productType = new ProductType();
                    productType.setCategoryId(jsonObject1.optString("categoryId"));
                    productType.setCategoryImage(jsonObject1.optString("categoryImage"));
                    productType.setCategoryName(jsonObject1.optString("categoryName"));
                    List<ProductType.Type> subTypeList = new ArrayList<>();
                    JSONArray jsonArray1 = jsonObject1.optJSONArray("children");
                    if (null != jsonArray1) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject2 = jsonArray1.optJSONObject(j);
                            ProductType.Type subType = new ProductType.Type();
                            subType.setCategoryId(jsonObject2.optString("categoryId"));
                            subType.setCategoryImage(jsonObject2.optString("categoryImage"));
                            subType.setCategoryName(jsonObject2.optString("categoryName"));
                            subTypeList.add(subType);
                        }
                    }
                    productType.setList(subTypeList);
                    productTypeList.add(productType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productTypeList;
    }

    /**
     * 解析商品购物车数量
     *
     * @param data
     * @return
     */
    public static String parseProductCartNum(String data) {
        String cartNum = "0";
        try {
            JSONObject jsonObject = new JSONObject(data);
            cartNum = jsonObject.optString("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cartNum;
    }

    /**
     * 解析产品规格
     *
     * @param data
     * @return
     */
    public static Spec parseProductSpec(String data) {
        Spec spec = new Spec();
        try {
            JSONObject object = new JSONObject(data);
            spec.setProductId(object.optString("productId"));
            spec.setProductName(object.optString("productName"));
            spec.setProductImage(object.optString("productImage"));
            spec.setProductPrice(object.optString("productPrice"));
            spec.setProductBasePrice(object.optString("productBasePrice"));
            JSONArray jsonArray = object.optJSONArray("productSpecs");
            List<Spec.ProductSpecEntity> productSpecs = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Spec.ProductSpecEntity entity = new Spec.ProductSpecEntity();
                    JSONObject object1 = jsonArray.optJSONObject(i);
                    entity.setSpecId(object1.optString("specId"));
                    entity.setSpecName(object1.optString("specName"));
                    JSONArray jsonArray1 = object1.optJSONArray("specValues");
                    List<Spec.ProductSpecEntity.SpecValuesEntity> valuesEntities = new ArrayList<>();
                    if (null != jsonArray1) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject object2 = jsonArray1.optJSONObject(j);
                            Spec.ProductSpecEntity.SpecValuesEntity valuesEntity = new Spec.ProductSpecEntity.SpecValuesEntity();
                            valuesEntity.setSpecValueId(object2.optString("specValueId"));
                            valuesEntity.setSpecValueName(object2.optString("specValueName"));
                            valuesEntity.setSpecValuePrice(object2.optString("specValuePrice"));
                            valuesEntities.add(valuesEntity);
                        }
                    }
                    entity.setSpecValues(valuesEntities);
                    productSpecs.add(entity);
                }
            }
            spec.setProductSpec(productSpecs);
            JSONArray specCombinations = object.optJSONArray("specCombinations");
            List<Spec.SpecCombinationsEntity> combinationsEntities = new ArrayList<>();
            if (null != specCombinations) {
                for (int i = 0; i < specCombinations.length(); i++) {
                    JSONObject object1 = specCombinations.optJSONObject(i);
                    Spec.SpecCombinationsEntity entity = new Spec.SpecCombinationsEntity();
                    entity.setCombinationIds(object1.optString("combinationIds"));
                    entity.setOnlineStatus(object1.optString("onlineStatus"));
                    combinationsEntities.add(entity);
                }
            }
            spec.setSpecCombinations(combinationsEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spec;
    }

    /**
     * 解析购物车中商品列表
     *
     * @param data
     * @return
     */
    public static List<CartItem> parseCartItemList(String data) {
        List<CartItem> cartItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("cartItems");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CartItem cartItem = new CartItem();
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    cartItem.setItemId(jsonObject1.optString("itemId"));
                    cartItem.setProductId(jsonObject1.optString("productId"));
                    cartItem.setProductName(jsonObject1.optString("productName"));
                    cartItem.setProductPrice(jsonObject1.optString("productPrice"));
                    cartItem.setBuyNum(jsonObject1.optString("buyNum"));
                    cartItem.setProductImage(jsonObject1.optString("productImage"));
                    CartItem.Promotion promotion = new CartItem.Promotion();
                    JSONObject jsonObject2 = jsonObject1.optJSONObject("promotion");
                    if (null != jsonObject2) {
                        promotion.setPromotionId(jsonObject2.optString("promotionId"));
                        promotion.setPromotionType(jsonObject2.optString("promotionType"));
                        promotion.setPromotionIntro(jsonObject2.optString("promotionIntro"));
                    }
                    cartItem.setPromotion(promotion);
                    ArrayList<CartItem.Gift> gifts = new ArrayList<>();
                    JSONArray jsonArray1 = jsonObject1.optJSONArray("gifts");
                    if (null != jsonArray1) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            CartItem.Gift gift = new CartItem.Gift();
                            JSONObject jsonObject3 = jsonArray1.optJSONObject(j);
                            gift.setProductId(jsonObject3.optString("productId"));
                            gift.setProductName(jsonObject3.optString("productName"));
                            gift.setBuyNum(jsonObject3.optString("buyNum"));
                            gifts.add(gift);
                        }
                    }
                    cartItem.setGiftList(gifts);
                    cartItems.add(cartItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cartItems;
    }

    /**
     * 解析意见类型列表
     *
     * @param data
     * @return
     */
    public static List<OpinionType> parOpinionTypeList(String data) {
        List<OpinionType> opinionTypes = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("opinionTypes");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    OpinionType opinionType = new OpinionType();
                    opinionType.setTypeId(jsonObject1.optString("typeId"));
                    opinionType.setTypeName(jsonObject1.optString("typeName"));
                    opinionTypes.add(opinionType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opinionTypes;
    }

    /**
     * 解析商品信息
     *
     * @param data
     * @return
     */
    public static ProductDetail parseProductDetails(String data) {
        ProductDetail detail = new ProductDetail();
        try {
            JSONObject jsonObject = new JSONObject(data);
            detail.setProductId(jsonObject.optString("productId"));
            detail.setProductName(jsonObject.optString("productName"));
            detail.setProductPrice(jsonObject.optString("productPrice"));
            detail.setProductBasePrice(jsonObject.optString("productBasePrice"));
            detail.setProductIntro(jsonObject.optString("productIntro"));
            detail.setIsCollected(jsonObject.optString("isCollected"));
            JSONArray jsonArray = jsonObject.optJSONArray("productImages");
            ArrayList<String> images = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    images.add(jsonArray.optString(i));
                }
            }
            if (images.size() == 0) images.add("");
            detail.setProductImages(images);
            JSONArray jsonArray1 = jsonObject.optJSONArray("properties");
            List<ProductDetail.PropertiesEntity> propertiesEntities = new ArrayList<>();
            if (null != jsonArray1) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                    ProductDetail.PropertiesEntity entity = new ProductDetail.PropertiesEntity();
                    entity.setPropertyName(jsonObject1.optString("propertyName"));
                    entity.setPropertyValue(jsonObject1.optString("propertyValue"));
                    propertiesEntities.add(entity);
                }
            }
            detail.setProperties(propertiesEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * 解析发票列表
     *
     * @param data
     * @return
     */
    public static List<InvoiceInfo> parseInvoiceInfoList(String data) {
        List<InvoiceInfo> invoiceInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("invoices");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    InvoiceInfo invoiceInfo = new InvoiceInfo();
                    invoiceInfo.setInvoiceId(jsonObject1.optString("invoiceId"));
                    invoiceInfo.setInvoiceType(jsonObject1.optString("invoiceType"));
                    invoiceInfo.setTitleName(jsonObject1.optString("titleName"));
                    invoiceInfo.setTaxNo(jsonObject1.optString("taxNo"));
                    invoiceInfo.setRegisteAddress(jsonObject1.optString("registeAddress"));
                    invoiceInfo.setRegistePhone(jsonObject1.optString("registePhone"));
                    invoiceInfo.setOpenBankName(jsonObject1.optString("openBankName"));
                    invoiceInfo.setBankAccount(jsonObject1.optString("bankAccount"));
                    invoiceInfo.setIsDefault(jsonObject1.optString("isDefault"));
                    invoiceInfos.add(invoiceInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invoiceInfos;
    }

    /**
     * 解析地区
     *
     * @param data
     * @return
     */
    public static List<AreaInfo> parseArea(String data) {
        List<AreaInfo> areaInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("areas");
            for (int i = 0; i < jsonArray.length(); i++) {
                AreaInfo areaInfo = new AreaInfo();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                areaInfo.setCode(jsonObject1.optString("code"));
                areaInfo.setName(jsonObject1.optString("name"));
                areaInfos.add(areaInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaInfos;
    }

    /**
     * 解析下级地区列表
     *
     * @param data
     * @return
     */
    public static List<Area> parseAreaList(String data) {
        List<Area> areaList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("areaList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Area area = new Area();
                    area.setArea_code(jsonObject1.optString("area_code"));
                    area.setArea_name(jsonObject1.optString("area_name"));
                    area.setParent_area_code(jsonObject1.optString("parent_area_code"));
                    area.setPath_rank(jsonObject1.optInt("path_rank"));
                    areaList.add(area);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaList;
    }

    /**
     * 解析地址列表
     *
     * @param data
     * @return
     */
    public static List<Address> parseAddressList(String data) {
        List<Address> addressList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("addresses");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Address address = new Address();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    address.setAddressId(jsonObject1.optString("addressId"));
                    address.setReceiverName(jsonObject1.optString("receiverName"));
                    address.setReceiverPhone(jsonObject1.optString("receiverPhone"));
                    address.setProvinceCode(jsonObject1.optString("provinceCode"));
                    address.setProvinceName(jsonObject1.optString("provinceName"));
                    address.setCityCode(jsonObject1.optString("cityCode"));
                    address.setCityName(jsonObject1.optString("cityName"));
                    address.setAreaCode(jsonObject1.optString("areaCode"));
                    address.setAreaName(jsonObject1.optString("areaName"));
                    address.setAddress(jsonObject1.optString("address"));
                    address.setIsDefault(jsonObject1.optString("isDefault"));
                    addressList.add(address);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressList;
    }

    /**
     * 解析钱包信息
     *
     * @param data
     * @return
     */
    public static WalletInfo parseWalletInfo(String data) {
        WalletInfo walletInfo = new WalletInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            walletInfo.setWalletId(jsonObject.optString("walletId"));
            walletInfo.setAccountBalance(jsonObject.optString("accountBalance"));
            walletInfo.setTotalMoney(jsonObject.optString("totalMoney"));
            walletInfo.setGetingMoney(jsonObject.optString("getingMoney"));
            walletInfo.setGetedMoney(jsonObject.optString("getedMoney"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return walletInfo;
    }

    /**
     * 解析钱包流水列表
     *
     * @param data
     * @return
     */
    public static List<WalletFlow> parseWalletFlowList(String data) {
        List<WalletFlow> walletFlowList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("flows");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    WalletFlow walletFlow = new WalletFlow();
                    walletFlow.setRecordType(jsonObject1.optString("recordType"));
                    walletFlow.setInMoney(jsonObject1.optString("inMoney"));
                    walletFlow.setOutMoney(jsonObject1.optString("outMoney"));
                    walletFlow.setFlowType(jsonObject1.optString("flowType"));
                    walletFlow.setPayType(jsonObject1.optString("payType"));
                    walletFlow.setFlowImage(jsonObject1.optString("flowImage"));
                    walletFlow.setFlowBillNo(jsonObject1.optString("flowBillNo"));
                    walletFlow.setFlowTime(jsonObject1.optString("flowTime"));
                    walletFlow.setFlowMoney(jsonObject1.optString("flowMoney"));
                    walletFlowList.add(walletFlow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return walletFlowList;
    }

    /**
     * 解析我的帐户列表
     *
     * @param data
     * @return
     */
    public static List<MyAccount> parseMyAccountList(String data) {
        List<MyAccount> myAccountList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("accounts");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    MyAccount myAccount = new MyAccount();
                    myAccount.setAccountType(jsonObject1.optString("accountType"));
                    myAccount.setAccountId(jsonObject1.optString("accountId"));
                    myAccount.setAccountName(jsonObject1.optString("accountName"));
                    myAccount.setAccountIntro(jsonObject1.optString("accountIntro"));
                    myAccount.setAccountNo(jsonObject1.optString("accountNo"));
                    myAccount.setAccountImage(jsonObject1.optString("accountImage"));
                    myAccountList.add(myAccount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myAccountList;
    }

    /**
     * 解析确认订单信息
     *
     * @param data
     * @return
     */
    public static ConfirmOrder parseConfirmOrder(String data) {
        ConfirmOrder confirmOrder = new ConfirmOrder();
        try {
            JSONObject jsonObject = new JSONObject(data);
            confirmOrder.setProductMoney(jsonObject.optString("productMoney"));
            confirmOrder.setCouponMoney(jsonObject.optString("couponMoney"));
            confirmOrder.setDiscountMoney(jsonObject.optString("discountMoney"));
            confirmOrder.setDeliveryFeeMoney(jsonObject.optString("deliveryFeeMoney"));
            confirmOrder.setRealPayMoney(jsonObject.optString("realPayMoney"));
            confirmOrder.setBookingMoneyScale(jsonObject.optString("bookingMoneyScale"));
            JSONObject jsonObject1 = jsonObject.optJSONObject("address");
            ConfirmOrder.AddressEntity addressEntity = new ConfirmOrder.AddressEntity();
            if (null != jsonObject1) {
                addressEntity.setAddressId(jsonObject1.optString("addressId"));
                addressEntity.setReceiverName(jsonObject1.optString("receiverName"));
                addressEntity.setReceiverPhone(jsonObject1.optString("receiverPhoner"));
                addressEntity.setAddress(jsonObject1.optString("address"));
                addressEntity.setIsDefault(jsonObject1.optString("isDefault"));
            }
            confirmOrder.setAddress(addressEntity);
            ArrayList<ConfirmOrder.Product> productList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            int totalBuyNum = 0;
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ConfirmOrder.Product product = new ConfirmOrder.Product();
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    product.setProductId(jsonObject2.optString("productId"));
                    product.setProductName(jsonObject2.optString("productName"));
                    product.setProductSpec(jsonObject2.optString("productSpec"));
                    product.setProductImage(jsonObject2.optString("productImage"));
                    product.setProductPrice(jsonObject2.optString("productPrice"));
                    product.setBuyNum(jsonObject2.optString("buyNum"));
                    totalBuyNum += NumFormatUtils.stringToInt(jsonObject2.optString("buyNum"));
                    productList.add(product);
                }
            }
            confirmOrder.setTotalProductNum(totalBuyNum + "");
            confirmOrder.setProducts(productList);
            ArrayList<ConfirmOrder.TypeEntity> payModelList = new ArrayList<>();
            JSONArray jsonArray1 = jsonObject.optJSONArray("payModels");
            if (null != jsonArray1) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    ConfirmOrder.TypeEntity payModel = new ConfirmOrder.TypeEntity();
                    JSONObject jsonObject2 = jsonArray1.optJSONObject(i);
                    payModel.setTypeId(jsonObject2.optString("typeId"));
                    payModel.setTypeName(jsonObject2.optString("typeName"));
                    payModelList.add(payModel);
                }
            }
            confirmOrder.setPayTypes(payModelList);
            ArrayList<ConfirmOrder.TypeEntity> invoiceTypeList = new ArrayList<>();
            JSONArray jsonArray2 = jsonObject.optJSONArray("invoiceTypes");
            if (null != jsonArray2) {
                for (int i = 0; i < jsonArray2.length(); i++) {
                    ConfirmOrder.TypeEntity invoiceType = new ConfirmOrder.TypeEntity();
                    JSONObject jsonObject3 = jsonArray2.optJSONObject(i);
                    invoiceType.setTypeId(jsonObject3.optString("typeId"));
                    invoiceType.setTypeName(jsonObject3.optString("typeName"));
                    invoiceTypeList.add(invoiceType);
                }
            }
            confirmOrder.setInvoiceTypes(invoiceTypeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confirmOrder;
    }

    /**
     * 解析接单状态
     *
     * @param data
     * @return
     */
    public static String parseUserReceivingOrderStatus(String data) {
        String status = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            status = jsonObject.optString("receivingStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 解析服务订单列表
     *
     * @param data
     * @return
     */
    public static List<ServiceOrder> parseServiceOrderList(String data) {
        List<ServiceOrder> serviceOrderList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("orders");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ServiceOrder serviceOrder = new ServiceOrder();
                    serviceOrder.setOrderId(jsonObject1.optString("orderId"));
                    serviceOrder.setOrderCode(jsonObject1.optString("orderCode"));
                    serviceOrder.setCustomerId(jsonObject1.optString("customerId"));
                    serviceOrder.setCustomerName(jsonObject1.optString("customerName"));
                    serviceOrder.setCustomerMobile(jsonObject1.optString("customerMobile"));
                    serviceOrder.setOrderStatus(jsonObject1.optString("orderStatus"));
                    serviceOrder.setOrderType(jsonObject1.optString("orderType"));
                    serviceOrder.setPayStatus(jsonObject1.optString("payStatus"));
                    serviceOrder.setServiceTime(jsonObject1.optString("serviceTime"));
                    serviceOrder.setServiceAddress(jsonObject1.optString("serviceAddress"));
                    serviceOrder.setRealPayMoney(jsonObject1.optString("realPayMoney"));
                    serviceOrder.setPayedMoney(jsonObject1.optString("payedMoney"));
                    serviceOrder.setNotpayMoney(jsonObject1.optString("notpayMoney"));
                    serviceOrder.setDeliveryFeeMoney(jsonObject1.optString("deliveryFeeMoney"));
                    serviceOrder.setTroubleIntro(jsonObject1.optString("troubleIntro"));
                    serviceOrder.setBrandImage(jsonObject1.optString("brandImage"));
                    serviceOrder.setLatitude(jsonObject1.optString("latitude"));
                    serviceOrder.setLongitude(jsonObject1.optString("longitude"));
                    serviceOrder.setHandleResult(jsonObject1.optString("handleResult"));
                    ArrayList<ServiceOrder.ProductsEntity> products = new ArrayList<>();
                    JSONArray jsonArray1 = jsonObject1.optJSONArray("products");
                    int totalBuyNum = 0;
                    if (null != jsonArray1) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject2 = jsonArray1.optJSONObject(j);
                            ServiceOrder.ProductsEntity product = new ServiceOrder.ProductsEntity();
                            product.setProductId(jsonObject2.optString("productId"));
                            product.setProductName(jsonObject2.optString("productName"));
                            product.setProductPrice(jsonObject2.optString("productPrice"));
                            product.setProductSpec(jsonObject2.optString("productSpec"));
                            product.setProductImage(jsonObject2.optString("productImage"));
                            product.setBuyNum(jsonObject2.optString("buyNum"));
                            totalBuyNum += NumFormatUtils.stringToInt(jsonObject2.optString("buyNum"));
                            products.add(product);
                        }
                    }
                    serviceOrder.setTotalProductNum(totalBuyNum + "");
                    serviceOrder.setProducts(products);
                    JSONArray jsonArray2 = jsonObject1.optJSONArray("troubleImages");
                    ArrayList<String> troubleImages = new ArrayList<>();
                    if (null != jsonArray2) {
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            troubleImages.add(jsonArray2.optString(j));
                        }
                    }
                    serviceOrder.setTroubleImages(troubleImages);
                    serviceOrderList.add(serviceOrder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceOrderList;
    }

    /**
     * 解析提交的订单
     *
     * @param data
     * @return
     */
    public static CommitOrder parseCommitOrder(String data) {
        CommitOrder commitOrder = new CommitOrder();
        try {
            JSONObject jsonObject = new JSONObject(data);
            commitOrder.setOrderId(jsonObject.optString("orderId"));
            commitOrder.setOrderCode(jsonObject.optString("orderCode"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commitOrder;
    }

    /**
     * 解析UserMy状态信息
     *
     * @param data
     * @return
     */
    public static UserMy parseUserMy(String data) {
        UserMy userMy = new UserMy();
        try {
            JSONObject jsonObject = new JSONObject(data);
            userMy.setHeadImage(jsonObject.optString("headImage"));
            userMy.setMaintainerId(jsonObject.optString("maintainerId"));
            userMy.setMaintainerName(jsonObject.optString("maintainerName"));
            userMy.setMaintainerLevelName(jsonObject.optString("maintainerLevelName"));
            userMy.setPoints(jsonObject.optString("points"));
            userMy.setToSendNum(jsonObject.optString("toSendNum"));
            userMy.setCanceledNum(jsonObject.optString("canceledNum"));
            userMy.setFinishedNum(jsonObject.optString("finishedNum"));
            userMy.setAllNum(jsonObject.optString("allNum"));
            userMy.setServicePhoneNumber(jsonObject.optString("servicePhoneNumber"));
            userMy.setGender(jsonObject.optString("gender"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userMy;
    }

    /**
     * 解析工作台首页用户信息
     *
     * @param data
     * @return
     */
    public static WorkbenchInfo parseUserInfoFromHome(String data) {
        WorkbenchInfo workbenchInfo = new WorkbenchInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject jsonObject1 = jsonObject.optJSONObject("account");
            if (null != jsonObject1) {
                workbenchInfo.setMonthOrderNum(jsonObject1.optString("monthOrderNum"));
                workbenchInfo.setMonthCommision(jsonObject1.optString("monthCommision"));
                workbenchInfo.setAccountBalance(jsonObject1.optString("accountBalance"));
            }
            ArrayList<UserModel> list = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("moduleAuth");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    UserModel userModel = new UserModel();
                    userModel.setModuleImage(jsonObject2.optString("authImage"));
                    userModel.setModuleName(jsonObject2.optString("authName"));
                    userModel.setModuleKey(jsonObject2.optString("authCode"));
                    userModel.setMessageNum(jsonObject2.optString("messageNum"));
                    list.add(userModel);
                }
            }
            workbenchInfo.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workbenchInfo;
    }

    /**
     * 解析我的积分数据
     *
     * @param data
     * @return
     */
    public static MyScore parseMyScore(String data) {
        MyScore score = new MyScore();
        try {
            JSONObject jsonObject = new JSONObject(data);
            score.setMaintainerId(jsonObject.optString("maintainerId"));
            score.setMaintainerName(jsonObject.optString("maintainerName"));
            score.setPoints(jsonObject.optString("points"));
            score.setMaintainerLevelName(jsonObject.optString("maintainerLevelName"));
            score.setMaintainerLevelImage(jsonObject.optString("maintainerLevelImage"));
            score.setCurrentLevelPoints(jsonObject.optString("currentLevelPoints"));
            score.setNextLevelName(jsonObject.optString("nextLevelName"));
            score.setNextLevelPoints(jsonObject.optString("nextLevelPoints"));
            score.setLevelDiffPercent(jsonObject.optString("levelDiffPercent"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return score;
    }

    /**
     * 解析积分流水列表数据
     *
     * @param data
     * @return
     */
    public static List<ScoreFlow> parseScoreFlowList(String data) {
        List<ScoreFlow> scoreFlowList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("flows");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ScoreFlow scoreFlow = new ScoreFlow();
                    scoreFlow.setRecordType(jsonObject1.optString("recordType"));
                    scoreFlow.setFlowMonth(jsonObject1.optString("flowMonth"));
                    scoreFlow.setFlowType(jsonObject1.optString("flowType"));
                    scoreFlow.setFlowTime(jsonObject1.optString("flowTime"));
                    scoreFlow.setFlowPoints(jsonObject1.optString("flowPoints"));
                    scoreFlowList.add(scoreFlow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scoreFlowList;
    }

    /**
     * 解析我的订单信息
     *
     * @param data
     * @return
     */
    public static List<MyOrder> parseMyOrderList(String data) {
        List<MyOrder> orders = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("orders");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    MyOrder order = new MyOrder();
                    order.setOrderId(jsonObject1.optString("orderId"));
                    order.setOrderCode(jsonObject1.optString("orderCode"));
                    order.setOrderType(jsonObject1.optString("orderType"));
                    order.setOrderStatus(jsonObject1.optString("orderStatus"));
                    order.setPayStatus(jsonObject1.optString("payStatus"));
                    order.setServiceTime(jsonObject1.optString("serviceTime"));
                    order.setServiceAddress(jsonObject1.optString("serviceAddress"));
                    order.setOrderTime(jsonObject1.optString("orderTime"));
                    order.setRealPayMoney(jsonObject1.optString("realPayMoney"));
                    order.setPayedMoney(jsonObject1.optString("payedMoney"));
                    order.setNotpayMoney(jsonObject1.optString("notpayMoney"));
                    order.setDeliveryFeeMoney(jsonObject1.optString("deliveryFeeMoney"));
                    JSONArray jsonArray1 = jsonObject1.optJSONArray("products");
                    int totalBuyNum = 0;
                    List<MyOrder.Product> productList = new ArrayList<>();
                    if (null != jsonArray1) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject2 = jsonArray1.optJSONObject(j);
                            MyOrder.Product product = new MyOrder.Product();
                            product.setProductId(jsonObject2.optString("productId"));
                            product.setProductName(jsonObject2.optString("productName"));
                            product.setProductPrice(jsonObject2.optString("productPrice"));
                            product.setProductSpec(jsonObject2.optString("productSpec"));
                            product.setProductImage(jsonObject2.optString("productImage"));
                            product.setBuyNum(jsonObject2.optString("buyNum"));
                            totalBuyNum += NumFormatUtils.stringToInt(jsonObject2.optString("buyNum"));
                            productList.add(product);
                        }
                    }
                    order.setTotalProductNum(totalBuyNum + "");
                    order.setProducts(productList);
                    orders.add(order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orders;
    }

    /**
     * 解析维修详情数据
     *
     * @param data
     * @return
     */
    public static RepairDetails parseRepairDetails(String data) {
        RepairDetails repairDetails = new RepairDetails();
        try {
            JSONObject jsonObject = new JSONObject(data);
            repairDetails.setOrderId(jsonObject.optString("orderId"));
            repairDetails.setOrderCode(jsonObject.optString("orderCode"));
            repairDetails.setCustomerName(jsonObject.optString("customerName"));
            repairDetails.setCustomerPhone(jsonObject.optString("customerPhone"));
            repairDetails.setCustomerAddress(jsonObject.optString("customerAddress"));
            repairDetails.setArrivalTime(jsonObject.optString("arrivalTime"));
            repairDetails.setLeaveTime(jsonObject.optString("leaveTime"));
            repairDetails.setTaskType(jsonObject.optString("taskType"));
            repairDetails.setTaskTypeIntro(jsonObject.optString("taskTypeIntro"));
            repairDetails.setLocationAddress(jsonObject.optString("locationAddress"));
            repairDetails.setTroubleIntro(jsonObject.optString("troubleIntro"));
            repairDetails.setHandleResult(jsonObject.optString("handleResult"));
            repairDetails.setHandleIntro(jsonObject.optString("handleIntro"));
            JSONArray jsonArray = jsonObject.optJSONArray("troubleImages");
            List<String> troubleImages = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    troubleImages.add(jsonArray.optString(i));
                }
            }
            repairDetails.setTroubleImages(troubleImages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repairDetails;
    }

    /**
     * 解析转单原因
     *
     * @param data
     * @return
     */
    public static List<String> parTranferReason(String data) {
        List<String> reasons = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("reasons");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    reasons.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reasons;
    }

    /**
     * 解析转单记录
     *
     * @param data
     * @return
     */
    public static TransferOrder parseTransferOrderList(String data) {
        TransferOrder transferOrder = new TransferOrder();
        try {
            JSONObject jsonObject = new JSONObject(data);
            transferOrder.setCurrentMonthAmount(jsonObject.optString("currentMonthAmount"));
            transferOrder.setTotalAmount(jsonObject.optString("totalAmount"));
            JSONArray jsonArray = jsonObject.optJSONArray("transfers");
            List<TransferOrder.Record> records = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    TransferOrder.Record record = new TransferOrder.Record();
                    record.setType(jsonObject1.optString("type"));
                    record.setMonth(jsonObject1.optString("month"));
                    record.setOrderCode(jsonObject1.optString("orderCode"));
                    record.setTransferReason(jsonObject1.optString("transferReason"));
                    record.setTransferTime(jsonObject1.optString("transferTime"));
                    records.add(record);
                }
            }
            transferOrder.setTransfers(records);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transferOrder;
    }

    /**
     * 解析客户信息
     *
     * @param data
     * @return
     */
    public static Customer parseCustomer(String data) {
        Customer customer = new Customer();
        try {
            JSONObject jsonObject = new JSONObject(data);
            customer.setCustomerName(jsonObject.optString("customerName"));
            customer.setCustomerUserId(jsonObject.optString("customerUserId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customer;
    }

    /**
     * 解析客户筛选条件
     *
     * @param data
     * @return
     */
    public static ClientFilter parseClientFilterCondition(String data) {
        ClientFilter clientFilter = new ClientFilter();
        try {
            JSONObject jsonObject = new JSONObject(data);
            clientFilter.setClientTypeArray(parseFilterList(jsonObject.optJSONArray("clientTypeArray")));
            clientFilter.setClientLevelArray(parseFilterList(jsonObject.optJSONArray("clientLevelArray")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientFilter;
    }

    private static List<Filter> parseFilterList(JSONArray jsonArray) {
        List<Filter> filterList = new ArrayList<>();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                Filter filter = new Filter();
                filter.setFilterId(jsonObject1.optString("filterId"));
                filter.setFilterName(jsonObject1.optString("filterName"));
                filterList.add(filter);
            }
        }
        return filterList;
    }

    /**
     * 解析我的优惠券列表
     *
     * @param data
     * @return
     */
    public static MyCoupon parseMyCouponList(String data) {
        MyCoupon myCoupon = new MyCoupon();
        try {
            JSONObject jsonObject = new JSONObject(data);
            myCoupon.setNotUseCount(jsonObject.optString("notUseCount"));
            myCoupon.setUsedCount(jsonObject.optString("usedCount"));
            myCoupon.setExpiredCount(jsonObject.optString("expiredCount"));
            JSONArray jsonArray = jsonObject.optJSONArray("coupons");
            ArrayList<Coupon> coupons = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Coupon coupon = new Coupon();
                    coupon.setCouponId(jsonObject1.optString("couponId"));
                    coupon.setCouponName(jsonObject1.optString("couponName"));
                    coupon.setCouponMoney(jsonObject1.optString("couponMoney"));
                    coupon.setUseCondition(jsonObject1.optString("useCondition"));
                    coupon.setUseLimitIntro(jsonObject1.optString("useLimitIntro"));
                    coupon.setExpiredDate(jsonObject1.optString("expireDate"));
                    coupons.add(coupon);
                }
            }
            myCoupon.setCoupons(coupons);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myCoupon;
    }

    /**
     * 解析收款帐户数据
     *
     * @param data
     * @return
     */
    public static List<PayInfo> parsePayInfoList(String data) {
        List<PayInfo> payInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("accounts");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    PayInfo payInfo = new PayInfo();
                    payInfo.setAccountType(jsonObject1.optString("accountType"));
                    payInfo.setCompanyName(jsonObject1.optString("companyName"));
                    payInfo.setBankAccount(jsonObject1.optString("bankAcount"));
                    payInfo.setOpenBankName(jsonObject1.optString("openBankName"));
                    payInfos.add(payInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payInfos;
    }

    /**
     * 解析支付宝签名信息
     *
     * @param data
     * @return
     */
    public static String parseAlipaySign(String data) {
        String sign = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            sign = jsonObject.optString("orderAlipayParam");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 解析微信签名数据
     *
     * @param data
     * @return
     */
    public static WXSign parseWXSign(String data) {
        WXSign wxSign = new WXSign();
        try {
            JSONObject jsonObject = new JSONObject(data);
            wxSign.setAppId(jsonObject.optString("appId"));
            wxSign.setPartnerId(jsonObject.optString("partnerId"));
            wxSign.setPrepayId(jsonObject.optString("prepayId"));
            wxSign.setSign(jsonObject.optString("sign"));
            wxSign.setNonceStr(jsonObject.optString("nonceStr"));
            wxSign.setTimestamp(jsonObject.optString("timestamp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wxSign;
    }

    /**
     * 解析服务订单详情
     *
     * @param data
     * @return
     */
    public static ServiceOrderDetail parseServiceOrderDetail(String data) {
        ServiceOrderDetail orderDetail = new ServiceOrderDetail();
        try {
            JSONObject jsonObject = new JSONObject(data);
            orderDetail.setOrderId(jsonObject.optString("orderId"));
            orderDetail.setOrderCode(jsonObject.optString("orderCode"));
            orderDetail.setOrderStatus(jsonObject.optString("orderStatus"));
            orderDetail.setOrderTime(jsonObject.optString("orderTime"));
            orderDetail.setServiceTime(jsonObject.optString("serviceTime"));
            orderDetail.setReceiverName(jsonObject.optString("receiverName"));
            orderDetail.setReceiverMobile(jsonObject.optString("receiverMobile"));
            orderDetail.setReceiverAddress(jsonObject.optString("receiverAddress"));
            orderDetail.setBrandImage(jsonObject.optString("brandImage"));
            orderDetail.setIntro(jsonObject.optString("intro"));
            orderDetail.setTroubleIntro(jsonObject.optString("troubleIntro"));
            orderDetail.setRealPayMoney(jsonObject.optString("realPayMoney"));
            orderDetail.setDiscountMoney(jsonObject.optString("discountMoney"));
            orderDetail.setServicePayMoney(jsonObject.optString("servicePayMoney"));
            orderDetail.setArrivalTime(jsonObject.optString("arrivalTime"));
            orderDetail.setTaskType(jsonObject.optString("taskType"));
            orderDetail.setLocationAddress(jsonObject.optString("locationAddress"));
            orderDetail.setHandleResult(jsonObject.optString("handleResult"));
            orderDetail.setLeaveTime(jsonObject.optString("leaveTime"));
            orderDetail.setLatitude(jsonObject.optString("latitude"));
            orderDetail.setLongitude(jsonObject.optString("longitude"));
            orderDetail.setPayStatus(jsonObject.optString("payStatus"));
            JSONArray jsonArray = jsonObject.optJSONArray("troubleImages");
            List<String> troubleImages = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    troubleImages.add(jsonArray.optString(i));
                }
            }
            orderDetail.setTroubleImages(troubleImages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDetail;
    }

    /**
     * 解析清洁订单详情
     *
     * @param data
     * @return
     */
    public static CleanOrderDetail parseCleanOrderDetail(String data) {
        CleanOrderDetail orderDetail = new CleanOrderDetail();
        try {
            JSONObject jsonObject = new JSONObject(data);
            orderDetail.setOrderId(jsonObject.optString("orderId"));
            orderDetail.setOrderCode(jsonObject.optString("orderCode"));
            orderDetail.setOrderStatus(jsonObject.optString("orderStatus"));
            JSONObject jsonObject1 = jsonObject.optJSONObject("address");
            if (null != jsonObject1) {
                orderDetail.setReceiverName(jsonObject1.optString("receiverName"));
                orderDetail.setReceiverPhone(jsonObject1.optString("receiverPhone"));
                orderDetail.setAddress(jsonObject1.optString("address"));
            }
            orderDetail.setProductMoney(jsonObject.optString("productMoney"));
            orderDetail.setCouponMoney(jsonObject.optString("couponMoney"));
            orderDetail.setDiscountMoney(jsonObject.optString("discountMoney"));
            orderDetail.setRealPayMoney(jsonObject.optString("realPayMoney"));
            orderDetail.setPayType(jsonObject.optString("payType"));
            orderDetail.setOrderTime(jsonObject.optString("orderTime"));
            orderDetail.setPayTime(jsonObject.optString("payTime"));
            orderDetail.setIntro(jsonObject.optString("intro"));
            orderDetail.setPredictServiceTime(jsonObject.optString("predictServiceTime"));
            orderDetail.setArrivalTime(jsonObject.optString("arrivalTime"));
            orderDetail.setTaskType(jsonObject.optString("taskType"));
            orderDetail.setLocationAddress(jsonObject.optString("locationAddress"));
            orderDetail.setHandleResult(jsonObject.optString("handleResult"));
            orderDetail.setLeaveTime(jsonObject.optString("leaveTime"));
            orderDetail.setMaintainerId(jsonObject.optString("maintainerId"));
            orderDetail.setMaintainerName(jsonObject.optString("maintainerName"));
            orderDetail.setMaintainerHeadImage(jsonObject.optString("maintainerHeadImage"));
            orderDetail.setMaintainerLevelName(jsonObject.optString("maintainerLevelName"));
            orderDetail.setMaintainerLevelImage(jsonObject.optString("maintainerLevelImage"));
            orderDetail.setMaintainerScore(jsonObject.optString("maintainerScore"));
            orderDetail.setReceiveOrderNum(jsonObject.optString("receiveOrderNum"));
            orderDetail.setServiceTel(jsonObject.optString("serviceTel"));
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            List<CleanOrderDetail.Product> products = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    CleanOrderDetail.Product product = new CleanOrderDetail.Product();
                    product.setProductId(jsonObject2.optString("productId"));
                    product.setProductName(jsonObject2.optString("productName"));
                    product.setProductImage(jsonObject2.optString("productImage"));
                    product.setProductPrice(jsonObject2.optString("productPrice"));
                    product.setBuyNum(jsonObject2.optString("buyNum"));
                    products.add(product);
                }
            }
            orderDetail.setProducts(products);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDetail;
    }

    /**
     * 解析提现返回信息
     *
     * @param data
     * @return
     */
    public static WithdrawInfo parseWithdrawInfo(String data) {
        WithdrawInfo withdrawInfo = new WithdrawInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            withdrawInfo.setEstimedTime(jsonObject.optString("estimedTime"));
            withdrawInfo.setWithdrawBankName(jsonObject.optString("withdrawBankName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return withdrawInfo;
    }

    /**
     * 解析商品评论信息
     *
     * @param data
     * @return
     */
    public static List<ProductComment> parseProductCommentList(String data) {
        List<ProductComment> commentList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("comments");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ProductComment productComment = new ProductComment();
                    productComment.setOrderId(jsonObject1.optString("orderId"));
                    productComment.setOrderCode(jsonObject1.optString("orderCode"));
                    productComment.setOrderType(jsonObject1.optString("orderType"));
                    productComment.setCommentDate(jsonObject1.optString("commentDate"));
                    productComment.setStatisfactionScore(jsonObject1.optString("statisfactionScore"));
                    productComment.setContent(jsonObject1.optString("content"));
                    productComment.setUserName(jsonObject1.optString("userName"));
                    productComment.setHeadImage(jsonObject1.optString("headImage"));
                    productComment.setBuyDate(jsonObject1.optString("buyDate"));
                    productComment.setReplyContent(jsonObject1.optString("replyContent"));
                    productComment.setSpecIntro(jsonObject1.optString("specIntro"));
                    JSONArray jsonArray1 = jsonObject1.optJSONArray("commentImages");
                    ArrayList<String> commentImages = new ArrayList<>();
                    if (null != jsonArray1) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            commentImages.add(jsonArray1.optString(j));
                        }
                    }
                    productComment.setCommentImages(commentImages);
                    commentList.add(productComment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentList;
    }

    /**
     * 解析商品订单详情
     *
     * @param data
     * @return
     */
    public static MyOrderDetail parseMyOrderDetail(String data) {
        MyOrderDetail myOrderDetail = new MyOrderDetail();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject jsonObject1 = jsonObject.optJSONObject("address");
            if (null != jsonObject1) {
                myOrderDetail.setReceiverName(jsonObject1.optString("receiverName"));
                myOrderDetail.setReceiverPhone(jsonObject1.optString("receiverPhone"));
                myOrderDetail.setAddress(jsonObject1.optString("address"));
            }
            myOrderDetail.setOrderId(jsonObject.optString("orderId"));
            myOrderDetail.setOrderCode(jsonObject.optString("orderCode"));
            myOrderDetail.setOrderStatus(jsonObject.optString("orderStatus"));
            myOrderDetail.setProductMoney(jsonObject.optString("productMoney"));
            myOrderDetail.setCouponMoney(jsonObject.optString("couponMoney"));
            myOrderDetail.setDiscountMoney(jsonObject.optString("discountMoney"));
            myOrderDetail.setDeliveryFeeMoney(jsonObject.optString("deliveryFeeMoney"));
            myOrderDetail.setRealPayMoney(jsonObject.optString("realPayMoney"));
            myOrderDetail.setPayType(jsonObject.optString("payType"));
            myOrderDetail.setOrderTime(jsonObject.optString("orderTime"));
            myOrderDetail.setPayTime(jsonObject.optString("payTime"));
            myOrderDetail.setIntro(jsonObject.optString("intro"));
            myOrderDetail.setPayStatus(jsonObject.optString("payStatus"));
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            ArrayList<MyOrderDetail.Product> products = new ArrayList<>();
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    MyOrderDetail.Product product = new MyOrderDetail.Product();
                    product.setProductId(jsonObject2.optString("productId"));
                    product.setProductName(jsonObject2.optString("productName"));
                    product.setProductSpec(jsonObject2.optString("productSpec"));
                    product.setProductImage(jsonObject2.optString("productImage"));
                    product.setProductPrice(jsonObject2.optString("productPrice"));
                    product.setBuyNum(jsonObject2.optString("buyNum"));
                    products.add(product);
                }
            }
            myOrderDetail.setProducts(products);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myOrderDetail;
    }

    /**
     * 解析订单详情（赊销订单）
     *
     * @param data
     * @return
     */
    public static OrderDetailsInfo parseOrderDetailsInfo(String data) {
        OrderDetailsInfo info = new OrderDetailsInfo();
        List<OrderDetailsInfo.Product> productList = new ArrayList<>();
        List<OrderDetailsInfo.Donate> productDonateList = new ArrayList<>();
        List<OrderDetailsInfo.Donate> cemotionList = new ArrayList<>();
        List<OrderDetailsInfo.OrderLog> orderLogList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.setOrderCode(jsonObject.optString("orderCode"));
            info.setOrderStatus(jsonObject.optString("orderStatus"));
            info.setOrderStatusName(jsonObject.optString("orderStatusName"));
            info.setOrderTime(jsonObject.optString("orderTime"));
            info.setStoreName(jsonObject.optString("storeName"));
            info.setDeliverName(jsonObject.optString("deliverName"));
            info.setDeliverMobile(jsonObject.optString("deliverMobile"));
            info.setDeliveryAddress(jsonObject.optString("deliveryAddress"));
            info.setDealerName(jsonObject.optString("dealerName"));
            info.setDealerMobile(jsonObject.optString("dealerMobile"));
            info.setIsDealer(jsonObject.optString("isDealer"));
            info.setIsCancelOrder(jsonObject.optString("isCancelOrder"));
            info.setPayType(jsonObject.optString("payType"));
            info.setSendTime(jsonObject.optString("sendTime"));
            info.setCompleteTime(jsonObject.optString("completeTime"));
            info.setIntro(jsonObject.optString("intro"));
            info.setTotalMoney(jsonObject.optString("totalMoney"));
            info.setCouponMoney(jsonObject.optString("couponMoney"));
            info.setCemotionMoney(jsonObject.optString("cemotionMoney"));
            info.setDiscountApplyMoney(jsonObject.optString("discountApplyMoney"));
            info.setCommissionMoney(jsonObject.optString("commissionMoney"));
            info.setRealPayMoney(jsonObject.optString("realPayMoney"));
            info.setRealPaySubCemotionMoney(jsonObject.optString("realPaySubCemotionMoney"));
            JSONArray jsonArray = jsonObject.optJSONArray("productList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    OrderDetailsInfo.Product product = new OrderDetailsInfo.Product();
                    product.setProductName(jsonObject1.optString("productName"));
                    product.setSkuImg(jsonObject1.optString("skuImg"));
                    product.setProductPrice(jsonObject1.optString("productPrice"));
                    product.setProductAmount(jsonObject1.optString("productAmount"));
                    product.setUnitName(jsonObject1.optString("unitName"));
                    productList.add(product);
                }
            }
            parseOrderDonateList(jsonObject.optJSONArray("productDonateList"), productDonateList);
            parseOrderDonateList(jsonObject.optJSONArray("cemotionList"), cemotionList);
            JSONArray jsonArray1 = jsonObject.optJSONArray("orderLogList");
            if (null != jsonArray1) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                    OrderDetailsInfo.OrderLog orderLog = new OrderDetailsInfo.OrderLog();
                    orderLog.setOperateState(jsonObject1.optString("operateState"));
                    orderLog.setOperateType(jsonObject1.optString("operateType"));
                    orderLog.setOperateUser(jsonObject1.optString("operateUser"));
                    orderLog.setOperateDate(jsonObject1.optString("operateDate"));
                    orderLog.setOperateMsg(jsonObject1.optString("operateMsg"));
                    orderLogList.add(orderLog);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setProductList(productList);
        info.setProductDonateList(productDonateList);
        info.setCemotionList(cemotionList);
        info.setOrderLogList(orderLogList);
        return info;
    }

    private static void parseOrderDonateList(JSONArray jsonArray, List<OrderDetailsInfo.Donate> donateList) {
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                OrderDetailsInfo.Donate donate = new OrderDetailsInfo.Donate();
                donate.setProductName(jsonObject1.optString("productName"));
                donate.setProductAmount(jsonObject1.optString("productAmount"));
                donateList.add(donate);
            }
        }
    }

    /**
     * 解析消息类型列表
     *
     * @param data
     * @return
     */
    public static List<MessageInfo> parseMessageInfoList(String data) {
        List<MessageInfo> messageInfoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("msgTypes");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MessageInfo messageInfo = new MessageInfo();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    messageInfo.setMsgTypeId(jsonObject1.optString("msgTypeId"));
                    messageInfo.setMsgTypeTitle(jsonObject1.optString("msgTypeTitle"));
                    messageInfo.setMsgTypeIntro(jsonObject1.optString("msgTypeIntro"));
                    messageInfo.setMsgTypeNum(jsonObject1.optString("msgTypeNum"));
                    messageInfoList.add(messageInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfoList;
    }

    /**
     * 解析具体的消息列表
     *
     * @param data
     * @return
     */
    public static List<Message> parseMessageList(String data) {
        List<Message> messageList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("messages");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Message message = new Message();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    message.setMsgId(jsonObject1.optString("msgId"));
                    message.setMsgType(jsonObject1.optString("msgType"));
                    message.setMsgTitle(jsonObject1.optString("msgTitle"));
                    message.setBillCode(jsonObject1.optString("billCode"));
                    message.setBillTime(jsonObject1.optString("billTime"));
                    message.setCreateTime(jsonObject1.optString("createTime"));
                    message.setMessageDocId(jsonObject1.optString("messageDocId"));
                    message.setMsgContent(jsonObject1.optString("msgContent"));
                    message.setIsRead(jsonObject1.optString("isRead"));
                    messageList.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * 解析购物车数量
     *
     * @param data
     * @return
     */
    public static String parseCartNum(String data) {
        String num = "0";
        try {
            JSONObject jsonObject = new JSONObject(data);
            num = jsonObject.optString("shoppingCartNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 解析打卡时间
     *
     * @param data
     * @return
     */
    public static String parseVisitTaskTime(String data) {
        String time = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            time = jsonObject.optString("operTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 解析版本信息
     * @param data
     * @return
     */
    public static Version parseVersionData(String data) {
        Version version = new Version();
        try {
            JSONObject jsonObject = new JSONObject(data);
            version.setAppType(jsonObject.optString("appType"));
            version.setDeviceType(jsonObject.optString("deviceType"));
            version.setVersionApp(jsonObject.optString("versionApp"));
            version.setVersionName(jsonObject.optString("versionName"));
            version.setDownloadLink(jsonObject.optString("downloadLink"));
            version.setModifyTime(jsonObject.optString("modifyTime"));
            version.setModifyExplain(jsonObject.optString("modifyExplain"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 解析商品列表(购物车数量+商品)
     *
     * @param data
     * @return
     */
    public static ProductList parseProductList2(String data) {
        ProductList productList = new ProductList();
        List<ProductList.Product> products = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            productList.setCartNumber(jsonObject.optString("cartNumber"));
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ProductList.Product product = new ProductList.Product();
                    product.setSkuId(jsonObject1.optString("skuId"));
                    product.setSkuName(jsonObject1.optString("skuName"));
                    product.setSkuImage(jsonObject1.optString("skuImage"));
                    product.setDealerId(jsonObject1.optString("dealerId"));
                    product.setDealerName(jsonObject1.optString("dealerName"));
                    product.setDealerProductId(jsonObject1.optString("dealerProductId"));
                    product.setProductPrice(jsonObject1.optString("productPrice"));
                    product.setCommission(jsonObject1.optString("commission"));
                    product.setSellUnitName(jsonObject1.optString("sellUnitName"));
                    product.setPromotionType(jsonObject1.optString("promotionType"));
                    products.add(product);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        productList.setProducts(products);
        return productList;
    }

    /**
     * 解析商品筛选条件(分类、品牌)
     *
     * @param data
     * @return
     */
    public static ProductFilter parseProductFilterCondition(String data) {
        ProductFilter productFilter = new ProductFilter();
        try {
            JSONObject jsonObject = new JSONObject(data);
            productFilter.setCategoryArray(parseFilterList(jsonObject.optJSONArray("categoryArray")));
            productFilter.setBrandArray(parseFilterList(jsonObject.optJSONArray("brandArray")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productFilter;
    }

    /**
     * 解析赠品列表(感恩赠品)
     *
     * @param data
     * @return
     */
    public static List<CemotionProduct> parseCermotionProList(String data) {
        return parseCemotionProducts(data, "skuNewPrice", "skuOldPrice");
    }

    /**
     * 解析租车销售赠品列表
     *
     * @param data
     * @return
     */
    public static List<CemotionProduct> parseCartSalesGiftProList(String data) {
        return parseCemotionProducts(data, "productPrice", "oldPrice");
    }

    private static List<CemotionProduct> parseCemotionProducts(String data, String newPriceKey, String oldPriceKey) {
        List<CemotionProduct> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    CemotionProduct product = new CemotionProduct();
                    product.setSkuId(jsonObject1.optString("skuId"));
                    product.setSkuName(jsonObject1.optString("skuName"));
                    product.setSkuImage(jsonObject1.optString("skuImage"));
                    product.setSkuNewPrice(jsonObject1.optString(newPriceKey));
                    product.setSkuOldPrice(jsonObject1.optString(oldPriceKey));
                    list.add(product);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析领用赠送配件列表
     *
     * @param data
     * @return
     */
    public static List<BorrowGoodsGiveProduct> parseBorrowGoodsGiveProductList(String data) {
        List<BorrowGoodsGiveProduct> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("giveProductList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    BorrowGoodsGiveProduct product = new BorrowGoodsGiveProduct();
                    product.setTitle(jsonObject1.optString("title"));
                    product.setRuleId(jsonObject1.optString("ruleId"));
                    product.setPromotionSkuId(jsonObject1.optString("promotionSkuId"));
                    product.setSelectNum(jsonObject1.optString("selectNum"));
                    product.setSkuId(jsonObject1.optString("skuId"));
                    product.setSkuName(jsonObject1.optString("skuName"));
                    product.setSkuImage(jsonObject1.optString("skuImage"));
                    product.setNowPrice(jsonObject1.optString("nowPrice"));
                    product.setOldPrice(jsonObject1.optString("oldPrice"));
                    product.setGiveNum(jsonObject1.optString("giveNum"));
                    list.add(product);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析订单列表（自接订单、外联订单）
     *
     * @param data
     * @return
     */
    public static List<Order> parseOrderList(String data) {
        List<Order> orderList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("orders");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Order order = new Order();
                    order.setId(jsonObject1.optString("id"));
                    order.setOrderId(jsonObject1.optString("orderId"));
                    order.setStoreName(jsonObject1.optString("storeName"));
                    order.setOrderStatus(jsonObject1.optString("orderStatus"));
                    order.setOrderStatusName(jsonObject1.optString("orderStatusName"));
                    order.setOrderTime(jsonObject1.optString("orderTime"));
                    order.setRealPayMoney(jsonObject1.optString("realPayMoney"));
                    order.setCommissionMoney(jsonObject1.optString("commissionMoney"));
                    order.setDeliverAddress(jsonObject1.optString("deliverAddress"));
                    order.setApplyId(jsonObject1.optString("applyId"));
                    order.setApplyStatus(jsonObject1.optString("applyStatus"));
                    order.setVerifyStatus(jsonObject1.optString("verifyStatus"));
                    orderList.add(order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderList;
    }

    /**
     * 解析订单筛选条件
     *
     * @param data
     * @return
     */
    public static OrderFilter parseOrderFilterCondition(String data) {
        OrderFilter orderFilter = new OrderFilter();
        try {
            JSONObject jsonObject = new JSONObject(data);
            orderFilter.setOrderStatusArray(parseFilterList(jsonObject.optJSONArray("orderStatusArray")));
            orderFilter.setPayTypeArray(parseFilterList(jsonObject.optJSONArray("payTypeArray")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderFilter;
    }

    /**
     * 解析折扣申请记录
     *
     * @param data
     * @return
     */
    public static DiscountRecordInfo parseDiscountRecordInfo(String data) {
        DiscountRecordInfo info = new DiscountRecordInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.setDiscountMoney(jsonObject.optString("discountMoney"));
            info.setIntro(jsonObject.optString("intro"));
            List<DiscountRecordInfo.OrderLog> orderLogList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("orderLogList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    DiscountRecordInfo.OrderLog orderLog = new DiscountRecordInfo.OrderLog();
                    orderLog.setOperateDate(jsonObject1.optString("operateDate"));
                    orderLog.setOperateUser(jsonObject1.optString("operateUser"));
                    orderLog.setOperateType(jsonObject1.optString("operateType"));
                    orderLog.setOperateMsg(jsonObject1.optString("operateMsg"));
                    orderLogList.add(orderLog);
                }
            }
            info.setOrderLogList(orderLogList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
    /**
     * 解析首页消息类型列表
     *
     * @param data
     * @return
     */
    public static List<HomeMessageInfo> parseHomeMessageList(String data) {
        List<HomeMessageInfo> homeMessageList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("msgTypes");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HomeMessageInfo homeMessageInfo = new HomeMessageInfo();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    homeMessageInfo.setMsgType(jsonObject1.optString("msgTypeId"));
                    homeMessageInfo.setMsgNum(jsonObject1.optString("msgTypeNum"));
                    homeMessageInfo.setMsgTitle(jsonObject1.optString("msgTypeIntro"));
                    homeMessageInfo.setMsgSendTime(jsonObject1.optString("msgSendTime"));
                    homeMessageList.add(homeMessageInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeMessageList;
    }

    /**
     * 解析客户(门店)列表
     *
     * @param data
     * @return
     */
    public static List<Client> parseClientList(String data) {
        List<Client> clientList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("stores");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Client client = new Client();
                    client.setId(jsonObject1.optString("id"));
                    client.setStoreName(jsonObject1.optString("storeName"));
                    client.setStoreAddress(jsonObject1.optString("storeAddress"));
                    clientList.add(client);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientList;
    }

    /**
     * 解析联系人手机号是否已有门店，1已存在
     *
     * @param data
     * @return
     */
    public static String parseClientExist(String data) {
        String flag = "0";
        try {
            JSONObject jsonObject = new JSONObject(data);
            flag = jsonObject.optString("flag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 解析门店类型/合作意向
     *
     * @param data
     * @return
     */
    public static List<ClientMessage> parseClientTypeAndModel(String data) {
        return parseClientMessageList(data, "keyMaps", "keyCode", "keyName");
    }

    /**
     * 解析销售团队
     *
     * @param data
     * @return
     */
    public static List<ClientMessage> parseStoreAreaGroupList(String data) {
        return parseClientMessageList(data, "areaGroups", "areaGroupCode", "areaGroupName");
    }

    /**
     * 解析门店抬头
     *
     * @param data
     * @return
     */
    public static List<ClientMessage> parseClientStoreHeadList(String data) {
        return parseClientMessageList(data, "storeTitles", "storeTitle", "storeTitleName");
    }

    /**
     * 解析门店等级
     *
     * @param data
     * @return
     */
    public static List<ClientMessage> parseClientGrade(String data) {
        return parseClientMessageList(data, "storeGrades", "storeGrade", "storeGradeName");
    }

    private static List<ClientMessage> parseClientMessageList(String data, String arrayKey, String idKey, String nameKey) {
        List<ClientMessage> messageList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray(arrayKey);
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ClientMessage message = new ClientMessage();
                    message.setMessgaeId(jsonObject1.optString(idKey));
                    message.setMessgaeName(jsonObject1.optString(nameKey));
                    messageList.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * 解析门店资料
     *
     * @param data
     * @return
     */
    public static ClientInfo parseClientInfo(String data) {
        ClientInfo clientInfo = new ClientInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            clientInfo.setStoreName(jsonObject.optString("storeName"));
            clientInfo.setStoreAddress(jsonObject.optString("storeAddress"));
            clientInfo.setLongitude(jsonObject.optString("longitude"));
            clientInfo.setLatitude(jsonObject.optString("latitude"));
            clientInfo.setProvinceCode(jsonObject.optString("provinceCode"));
            clientInfo.setProvinceName(jsonObject.optString("provinceName"));
            clientInfo.setCityCode(jsonObject.optString("cityCode"));
            clientInfo.setCityName(jsonObject.optString("cityName"));
            clientInfo.setAreaCode(jsonObject.optString("areaCode"));
            clientInfo.setAreaName(jsonObject.optString("areaName"));
            clientInfo.setStreetCode(jsonObject.optString("streetCode"));
            clientInfo.setStreetName(jsonObject.optString("streetName"));
            clientInfo.setDeliveryAddress(jsonObject.optString("deliveryAddress"));
            clientInfo.setStoreType(jsonObject.optString("storeType"));
            clientInfo.setStoreTypeName(jsonObject.optString("storeTypeName"));
            clientInfo.setStoreGrade(jsonObject.optString("storeGrade"));
            clientInfo.setStoreGradeName(jsonObject.optString("storeGradeName"));
            clientInfo.setSecondSellFlag(jsonObject.optString("secondSellFlag"));
            clientInfo.setAreaGroupCode(jsonObject.optString("areaGroupCode"));
            clientInfo.setAreaGroupName(jsonObject.optString("areaGroupName"));
            clientInfo.setCollaborationIntention(jsonObject.optString("collaborationIntention"));
            clientInfo.setCollaborationIntentionName(jsonObject.optString("collaborationIntentionName"));
            clientInfo.setStoreTitle(jsonObject.optString("storeTitle"));
            clientInfo.setStoreTitleName(jsonObject.optString("storeTitleName"));
            clientInfo.setPutMoney(jsonObject.optString("putMoney"));
            clientInfo.setRoomNum(jsonObject.optString("roomNum"));
            clientInfo.setDeskNum(jsonObject.optString("deskNum"));
            clientInfo.setIntr(jsonObject.optString("intr"));
            List<Contact> contactList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("bossInformationArray");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Contact contact = new Contact();
                    contact.setBossName(jsonObject1.optString("bossName"));
                    contact.setBossMobile(jsonObject1.optString("bossMobile"));
                    contact.setBossPhone(jsonObject1.optString("bossPhone"));
                    contact.setBossGender(jsonObject1.optString("bossGender"));
                    contact.setBossBirthday(jsonObject1.optString("bossBirthday"));
                    contactList.add(contact);
                }
            }
            clientInfo.setBossInformationArray(contactList);
            List<String> imageList = new ArrayList<>();
            JSONArray jsonArray1 = jsonObject.optJSONArray("storeImageArray");
            if (null != jsonArray1) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    imageList.add(jsonArray1.optString(i));
                }
            }
            clientInfo.setStoreImageArray(imageList);
            clientInfo.setProductMessageList(parseAddProductList(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientInfo;
    }

    /**
     * 解析门店可绑定的产品
     *
     * @param data
     * @return
     */
    public static List<ProductMessage> parseAddProductList(String data) {
        List<ProductMessage> productList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ProductMessage product = new ProductMessage();
                    product.setSkuId(jsonObject1.optString("skuId"));
                    product.setSkuName(jsonObject1.optString("skuName"));
                    product.setSkuImage(jsonObject1.optString("skuImage"));
                    product.setProductPrice(jsonObject1.optString("productPrice"));
                    productList.add(product);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * 解析客户详情
     *
     * @param data
     * @return
     */
    public static ClientDetails parseClientDetails(String data) {
        ClientDetails clientDetails = new ClientDetails();
        try {
            JSONObject jsonObject = new JSONObject(data);
            clientDetails.setStoreName(jsonObject.optString("storeName"));
            clientDetails.setBossName(jsonObject.optString("bossName"));
            clientDetails.setBossMobile(jsonObject.optString("bossMobile"));
            clientDetails.setStoreAddress(jsonObject.optString("storeAddress"));
            clientDetails.setAccountBlance(jsonObject.optString("accountBlance"));
            List<String> imageList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("storeImageList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    imageList.add(jsonArray.optString(i));
                }
            }
            clientDetails.setStoreImageList(imageList);
            List<ClientDetails.StoreDateEvent> dateEventList = new ArrayList<>();
            JSONArray jsonArray1 = jsonObject.optJSONArray("storeDateEvents");
            if (null != jsonArray1) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                    ClientDetails.StoreDateEvent dateEvent = new ClientDetails.StoreDateEvent();
                    dateEvent.setEventDate(jsonObject1.optString("eventDate"));
                    dateEvent.setEventArray(parseEventList(jsonObject1.optJSONArray("eventArray")));
                    dateEvent.setCommentArray(parseCommentList(jsonObject1.optJSONArray("commentArray")));
                    dateEventList.add(dateEvent);
                }
            }
            clientDetails.setStoreDateEvents(dateEventList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientDetails;
    }

    /**
     * 解析业务员个人信息
     *
     * @param data
     * @return
     */
    public static SalesmanDetails parseSalesmanDetails(String data) {
        SalesmanDetails details = new SalesmanDetails();
        try {
            JSONObject jsonObject = new JSONObject(data);
            details.setSalesManName(jsonObject.optString("salesManName"));
            details.setGender(jsonObject.optString("gender"));
            details.setEmergencyMobile(jsonObject.optString("emergencyMobile"));
            details.setEmpNo(jsonObject.optString("empNo"));
            details.setGroupId(jsonObject.optString("groupId"));
            details.setGroupName(jsonObject.optString("groupName"));
            details.setGrade(jsonObject.optString("grade"));
            details.setGradeName(jsonObject.optString("gradeName"));
            details.setHomeProvinceCode(jsonObject.optString("homeProvinceCode"));
            details.setHomeCityCode(jsonObject.optString("homeCityCode"));
            details.setHomeAreaCode(jsonObject.optString("homeAreaCode"));
            details.setHomeStreetCode(jsonObject.optString("homeStreetCode"));
            details.setHomeAreaAddress(jsonObject.optString("homeAreaAddress"));
            details.setHomeAddress(jsonObject.optString("homeAddress"));
            details.setOpenBank(jsonObject.optString("openBank"));
            details.setOpenAcount(jsonObject.optString("openAcount"));
            details.setAlipayId(jsonObject.optString("alipayId"));
            details.setIdCode(jsonObject.optString("idCode"));
            List<ServiceArea> serviceAreas = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("serviceAreaCode");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ServiceArea serviceArea = new ServiceArea();
                    serviceArea.setProvinceCode(jsonObject1.optString("provinceCode"));
                    serviceArea.setProvinceName(jsonObject1.optString("provinceName"));
                    serviceArea.setCityCode(jsonObject1.optString("cityCode"));
                    serviceArea.setCityName(jsonObject1.optString("cityName"));
                    serviceArea.setAreaCode(jsonObject1.optString("areaCode"));
                    serviceArea.setAreaName(jsonObject1.optString("areaName"));
                    serviceAreas.add(serviceArea);
                }
            }
            details.setServiceAreaCode(serviceAreas);
            List<String> images = new ArrayList<>();
            JSONArray jsonArray1 = jsonObject.optJSONArray("idImages");
            if (null != jsonArray1) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    images.add(jsonArray1.optString(i));
                }
            }
            details.setIdImages(images);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

    /**
     * 解析销售组列表
     *
     * @param data
     * @return
     */
    public static List<ClientMessage> parseSalesmanGroupList(String data) {
        List<ClientMessage> groups = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("groups");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ClientMessage group = new ClientMessage();
                    group.setMessgaeId(jsonObject1.optString("groupId"));
                    group.setMessgaeName(jsonObject1.optString("groupName"));
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * 解析销售等级列表
     *
     * @param data
     * @return
     */
    public static List<ClientMessage> parseSalesmanGradeList(String data) {
        List<ClientMessage> grades = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("grades");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ClientMessage grade = new ClientMessage();
                    grade.setMessgaeId(jsonObject1.optString("gradeId"));
                    grade.setMessgaeName(jsonObject1.optString("gradeName"));
                    grades.add(grade);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return grades;
    }

    /**
     * 解析加签审批人列表
     *
     * @param data
     * @return
     */
    public static List<Approver> parseApproverList(String data) {
        List<Approver> approvers = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("approverList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Approver approver = new Approver();
                    approver.setUserId(jsonObject1.optString("userId"));
                    approver.setUserName(jsonObject1.optString("userName"));
                    approver.setOrgName(jsonObject1.optString("orgName"));
                    approvers.add(approver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvers;
    }

    /**
     * 解析驳回理由
     *
     * @param data
     * @return
     */
    public static List<String> parseRejectList(String data) {
        List<String> reasons = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("rejectList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    reasons.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reasons;
    }

    /**
     * 解析待审批订单列表
     *
     * @param data
     * @return
     */
    public static List<OrderApprove> parseOrderApproveList(String data) {
        List<OrderApprove> approves = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("approveList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    OrderApprove approve = new OrderApprove();
                    approve.setId(jsonObject1.optString("id"));
                    approve.setIsRead(jsonObject1.optString("isRead"));
                    approve.setApproveType(jsonObject1.optString("approveType"));
                    approve.setSaleType(jsonObject1.optString("saleType"));
                    approve.setLead(jsonObject1.optString("lead"));
                    approve.setSalesmanName(jsonObject1.optString("salesmanName"));
                    approve.setTime(jsonObject1.optString("time"));
                    approve.setApproveMsg(jsonObject1.optString("approveMsg"));
                    approve.setOperateMsg(jsonObject1.optString("operateMsg"));
                    approves.add(approve);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approves;
    }

    /**
     * 解析系统通知详情
     *
     * @param data
     * @return
     */
    public static MessageDetail parseMessageDetail(String data) {
        MessageDetail messageDetail = new MessageDetail();
        try {
            JSONObject jsonObject = new JSONObject(data);
            messageDetail.setId(jsonObject.optString("id"));
            messageDetail.setTitle(jsonObject.optString("title"));
            messageDetail.setContent(jsonObject.optString("content"));
            messageDetail.setCreateTime(jsonObject.optString("createTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageDetail;
    }

    /**
     * 解析业务员列表(拜访评价)
     *
     * @param data
     * @return
     */
    public static List<Salesman> parseSalesmanList(String data) {
        List<Salesman> salesmanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("salesmanArray");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Salesman salesman = new Salesman();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    salesman.setSalesmanId(jsonObject1.optString("salesmanId"));
                    salesman.setSalesmanName(jsonObject1.optString("salesmanName"));
                    salesman.setMobile(jsonObject1.optString("mobile"));
                    salesman.setVisitTimes(jsonObject1.optString("visitTimes"));
                    salesmanList.add(salesman);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return salesmanList;
    }

    /**
     * 解析拜访点评详情
     *
     * @param data
     * @return
     */
    public static StoreEvent parseCommentDetailsInfo(String data) {
        StoreEvent storeEvent = new StoreEvent();
        try {
            storeEvent = parseStoreEvent(new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeEvent;
    }

    /**
     * 解析业代工作动态列表
     *
     * @param data
     * @return
     */
    public static List<StoreEvent> parseVisitDynamicList(String data) {
        List<StoreEvent> storeEventList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("storeArray");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    storeEventList.add(parseStoreEvent(jsonArray.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeEventList;
    }

    private static StoreEvent parseStoreEvent(JSONObject jsonObject) {
        StoreEvent storeEvent = new StoreEvent();
        storeEvent.setStoreId(jsonObject.optString("storeId"));
        storeEvent.setStoreName(jsonObject.optString("storeName"));
        storeEvent.setEventArray(parseEventList(jsonObject.optJSONArray("eventArray")));
        storeEvent.setCommentArray(parseCommentList(jsonObject.optJSONArray("commentArray")));
        return storeEvent;
    }

    /** A store's visit events (title, time, content, images). */
    private static List<Event> parseEventList(JSONArray eventArray) {
        List<Event> eventList = new ArrayList<>();
        if (null != eventArray) {
            for (int i = 0; i < eventArray.length(); i++) {
                JSONObject eventObject = eventArray.optJSONObject(i);
                Event event = new Event();
                event.setEventTitle(eventObject.optString("eventTitle"));
                event.setEventTime(eventObject.optString("eventTime"));
                event.setEventContent(eventObject.optString("eventContent"));
                List<String> imageList = new ArrayList<>();
                JSONArray imageArray = eventObject.optJSONArray("eventImageList");
                if (null != imageArray) {
                    for (int j = 0; j < imageArray.length(); j++) {
                        imageList.add(imageArray.optString(j));
                    }
                }
                event.setEventImageList(imageList);
                eventList.add(event);
            }
        }
        return eventList;
    }

    /** Comments on a store's visit (who, what). */
    private static List<Comment> parseCommentList(JSONArray commentArray) {
        List<Comment> commentList = new ArrayList<>();
        if (null != commentArray) {
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject commentObject = commentArray.optJSONObject(i);
                Comment comment = new Comment();
                comment.setCommentUserName(commentObject.optString("commentUserName"));
                comment.setCommentContent(commentObject.optString("commentContent"));
                commentList.add(comment);
            }
        }
        return commentList;
    }

    /**
     * 解析拜访计划列表
     *
     * @param data
     * @return
     */
    public static List<Plan> parseVisitPlanList(String data) {
        List<Plan> planList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("plans");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Plan plan = new Plan();
                    plan.setPlanId(jsonObject1.optString("planId"));
                    plan.setPlanName(jsonObject1.optString("planName"));
                    plan.setVisitTime(jsonObject1.optString("visitTime"));
                    plan.setAuditStatus(jsonObject1.optString("auditStatus"));
                    plan.setAuditStatusName(jsonObject1.optString("auditStatusName"));
                    planList.add(plan);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return planList;
    }

    /**
     * 解析今日拜访计划列表
     *
     * @param data
     * @return
     */
    public static List<VisitPlan> parseTodayVisitPlanList(String data) {
        List<VisitPlan> visitPlanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("plans");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    VisitPlan visitPlan = new VisitPlan();
                    visitPlan.setPlanId(jsonObject1.optString("planId"));
                    visitPlan.setPlanName(jsonObject1.optString("planName"));
                    visitPlan.setStoreList(parseStoreList(jsonObject1.optJSONArray("stores")));
                    visitPlanList.add(visitPlan);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visitPlanList;
    }

    /**
     * 解析拜访计划详情
     *
     * @param data
     * @return
     */
    public static VisitPlanDetail parseVisitPlanDetail(String data) {
        VisitPlanDetail planDetail = new VisitPlanDetail();
        try {
            JSONObject jsonObject = new JSONObject(data);
            planDetail.setPlanId(jsonObject.optString("planId"));
            planDetail.setPlanName(jsonObject.optString("planName"));
            planDetail.setVisitTime(jsonObject.optString("visitTime"));
            planDetail.setRemark(jsonObject.optString("remark"));
            planDetail.setAuditStatus(jsonObject.optString("auditStatus"));
            planDetail.setAuditStatusName(jsonObject.optString("auditStatusName"));
            planDetail.setPlanStoreNum(jsonObject.optString("planStoreNum"));
            planDetail.setVisitStoreNum(jsonObject.optString("visitStoreNum"));
            planDetail.setStoreList(parseStoreList(jsonObject.optJSONArray("stores")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return planDetail;
    }

    /**
     * 解析拜访记录列表(每天一条)
     *
     * @param data
     * @return
     */
    public static List<VisitRecord> parseVisitRecordList(String data) {
        List<VisitRecord> visitRecordList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("records");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    VisitRecord visitRecord = new VisitRecord();
                    visitRecord.setVisitDate(jsonObject1.optString("visitDate"));
                    visitRecord.setStoreList(parseStoreList(jsonObject1.optJSONArray("stores")));
                    visitRecordList.add(visitRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visitRecordList;
    }

    private static ArrayList<Store> parseStoreList(JSONArray jsonArray) {
        ArrayList<Store> storeList = new ArrayList<>();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                Store store = new Store();
                store.setStoreId(jsonObject1.optString("storeId"));
                store.setStoreName(jsonObject1.optString("storeName"));
                store.setStoreAddr(jsonObject1.optString("storeAddr"));
                store.setBossName(jsonObject1.optString("bossName"));
                store.setMobile(jsonObject1.optString("mobile"));
                store.setStoreImage(jsonObject1.optString("storeImage"));
                store.setVisitStatus(jsonObject1.optString("visitStatus"));
                store.setIsPlan(jsonObject1.optString("isPlan"));
                store.setLat(jsonObject1.optString("lat"));
                store.setLng(jsonObject1.optString("lng"));
                store.setSignTime(jsonObject1.optString("signTime"));
                storeList.add(store);
            }
        }
        return storeList;
    }

    /**
     * 解析可选拜访客户(门店)列表
     *
     * @param data
     * @return
     */
    public static List<VisitClient> parseVisitClientList(String data) {
        List<VisitClient> clientList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("stores");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    VisitClient client = new VisitClient();
                    client.setStoreId(jsonObject1.optString("storeId"));
                    client.setStoreName(jsonObject1.optString("storeName"));
                    client.setBossName(jsonObject1.optString("bossName"));
                    client.setMobile(jsonObject1.optString("mobile"));
                    client.setStoreAddr(jsonObject1.optString("storeAddr"));
                    clientList.add(client);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientList;
    }

    /**
     * 解析拜访任务列表(门店拜访信息+任务)
     *
     * @param data
     * @return
     */
    public static VisitTaskListInfo parseVisitTaskList(String data) {
        VisitTaskListInfo visitTaskListInfo = new VisitTaskListInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            VisitTaskListInfo.StroreInfo stroreInfo = new VisitTaskListInfo.StroreInfo();
            JSONObject infoObject = jsonObject.optJSONObject("storeInfo");
            if (null != infoObject) {
                stroreInfo.setStoreName(infoObject.optString("storeName"));
                stroreInfo.setStoreAddress(infoObject.optString("storeAddress"));
                stroreInfo.setLastTime(infoObject.optString("lastTime"));
                stroreInfo.setNoVisitDays(infoObject.optString("noVisitDays"));
                stroreInfo.setIsSigned(infoObject.optString("isSigned"));
                stroreInfo.setBeginVisitTime(infoObject.optString("beginVisitTime"));
                stroreInfo.setIsLocation(infoObject.optString("isLocation"));
                stroreInfo.setIsLeave(infoObject.optString("isLeave"));
                stroreInfo.setEndVisitTime(infoObject.optString("endVisitTime"));
            }
            visitTaskListInfo.setStroreInfo(stroreInfo);
            List<VisitTaskListInfo.Task> taskList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("tasks");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    VisitTaskListInfo.Task task = new VisitTaskListInfo.Task();
                    task.setTaskCode(jsonObject1.optString("taskCode"));
                    task.setTaskName(jsonObject1.optString("taskName"));
                    task.setRequiredFlag(jsonObject1.optString("requiredFlag"));
                    task.setIsVisit(jsonObject1.optString("isVisit"));
                    taskList.add(task);
                }
            }
            visitTaskListInfo.setTaskList(taskList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visitTaskListInfo;
    }

    /**
     * 解析余额明细
     *
     * @param data
     * @return
     */
    public static Account parseBalanceList(String data) {
        Account account = new Account();
        List<Account.Balance> balanceList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            account.setAccountBlance(jsonObject.optString("accountBlance"));
            JSONArray jsonArray = jsonObject.optJSONArray("accountArray");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Account.Balance balance = new Account.Balance();
                    balance.setChangeType(jsonObject1.optString("changeType"));
                    balance.setAccountLogId(jsonObject1.optString("accountLogId"));
                    balance.setOperateTime(jsonObject1.optString("operateTime"));
                    balance.setOperationType(jsonObject1.optString("operationType"));
                    balance.setIncrDecrVal(jsonObject1.optString("incrDecrVal"));
                    balance.setOrderCode(jsonObject1.optString("orderCode"));
                    balance.setPayBillNo(jsonObject1.optString("payBillNo"));
                    balance.setTradeType(jsonObject1.optString("tradeType"));
                    balanceList.add(balance);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        account.setAccountArray(balanceList);
        return account;
    }

    /**
     * 解析预存款详情
     *
     * @param data
     * @return
     */
    public static PrepayDetails parsePrepayDetails(String data) {
        PrepayDetails details = new PrepayDetails();
        try {
            JSONObject jsonObject = new JSONObject(data);
            details.setStatus(jsonObject.optString("status"));
            details.setStatusCode(jsonObject.optString("statusCode"));
            details.setOperater(jsonObject.optString("operater"));
            details.setAddMoneyType(jsonObject.optString("addMoneyType"));
            details.setOperateTime(jsonObject.optString("operateTime"));
            details.setPayBillNo(jsonObject.optString("payBillNo"));
            details.setRemark(jsonObject.optString("remark"));
            details.setGiveMoney(jsonObject.optString("giveMoney"));
            details.setRechargeMoney(jsonObject.optString("rechargeMoney"));
            details.setRechargeType(jsonObject.optString("rechargeType"));
            details.setVoucherImage(jsonObject.optString("voucherImage"));
            details.setIncrDecrVal(jsonObject.optString("incrDecrVal"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

    /**
     * 解析充值记录(按门店分组)
     *
     * @param data
     * @return
     */
    public static List<RechargeHistory> parseRechargeHistoryList(String data) {
        List<RechargeHistory> historyList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray storeArray = jsonObject.optJSONArray("storeArray");
            if (null != storeArray) {
                for (int i = 0; i < storeArray.length(); i++) {
                    JSONObject storeObject = storeArray.getJSONObject(i);
                    JSONArray rechargeArray = storeObject.optJSONArray("rechargeArray");
                    if (null == rechargeArray) {
                        continue;
                    }
                    for (int j = 0; j < rechargeArray.length(); j++) {
                        JSONObject jsonObject1 = rechargeArray.getJSONObject(j);
                        RechargeHistory history = new RechargeHistory();
                        history.setStoreName(storeObject.optString("storeName"));
                        history.setPosition(i);
                        history.setRechargeId(jsonObject1.optString("rechargeId"));
                        history.setRechargeCode(jsonObject1.optString("rechargeCode"));
                        history.setRechargeMoney(jsonObject1.optString("rechargeMoney"));
                        history.setRechargeTime(jsonObject1.optString("rechargeTime"));
                        history.setStatus(jsonObject1.optString("status"));
                        history.setStatusCode(jsonObject1.optString("statusCode"));
                        historyList.add(history);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyList;
    }

    /**
     * 解析不可结算佣金(按月份分组)
     *
     * @param data
     * @return
     */
    public static SettlingCommission parseSettlingCommission(String data) {
        SettlingCommission commission = new SettlingCommission();
        List<CommissionOrder> orderList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            commission.setSettlingCommission(jsonObject.optString("settlingCommission"));
            JSONArray monthArray = jsonObject.optJSONArray("monthArray");
            if (null != monthArray) {
                commission.setGroupCount(monthArray.length());
                for (int i = 0; i < monthArray.length(); i++) {
                    JSONObject monthObject = monthArray.getJSONObject(i);
                    JSONArray orderArray = monthObject.optJSONArray("orderArray");
                    for (int j = 0; null != orderArray && j < orderArray.length(); j++) {
                        CommissionOrder order = parseCommissionOrder(orderArray.getJSONObject(j));
                        order.setMonth(monthObject.optString("month"));
                        order.setHeaderId(monthObject.optString("month").hashCode());
                        orderList.add(order);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        commission.setList(orderList);
        return commission;
    }

    /**
     * 解析已结算佣金(按结算单分组)
     *
     * @param data
     * @return
     */
    public static SettledCommission parseSettledCommission(String data) {
        SettledCommission commission = new SettledCommission();
        List<CommissionOrder> orderList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            commission.setSettledCommission(jsonObject.optString("settledCommission"));
            JSONArray closingArray = jsonObject.optJSONArray("closingArray");
            if (null != closingArray) {
                commission.setGroupCount(closingArray.length());
                for (int i = 0; i < closingArray.length(); i++) {
                    JSONObject closingObject = closingArray.getJSONObject(i);
                    JSONArray orderArray = closingObject.optJSONArray("orderArray");
                    for (int j = 0; null != orderArray && j < orderArray.length(); j++) {
                        CommissionOrder order = parseCommissionOrder(orderArray.getJSONObject(j));
                        order.setClosingTime(closingObject.optString("closingTime"));
                        order.setClosingMoney(closingObject.optString("closingMoney"));
                        order.setHeaderId(closingObject.optString("closingId").hashCode());
                        orderList.add(order);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        commission.setList(orderList);
        return commission;
    }

    private static CommissionOrder parseCommissionOrder(JSONObject jsonObject) {
        CommissionOrder order = new CommissionOrder();
        order.setOrderCode(jsonObject.optString("orderCode"));
        order.setOrderTime(jsonObject.optString("orderTime"));
        order.setSalesmanCommission(jsonObject.optString("salesmanCommission"));
        return order;
    }

    /**
     * 解析应收欠款列表
     *
     * @param data
     * @return
     */
    public static ReceivableDebtInfo parseReceivableDebtList(String data) {
        ReceivableDebtInfo info = new ReceivableDebtInfo();
        List<ReceivableDebtInfo.Client> clientList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.setTotalCreditMoney(jsonObject.optString("totalCreditMoney"));
            JSONArray jsonArray = jsonObject.optJSONArray("storeList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ReceivableDebtInfo.Client client = new ReceivableDebtInfo.Client();
                    client.setStoreId(jsonObject1.optString("storeId"));
                    client.setStoreName(jsonObject1.optString("storeName"));
                    client.setStoreAddress(jsonObject1.optString("storeAddress"));
                    client.setCreditMoney(jsonObject1.optString("creditMoney"));
                    client.setOrderType(jsonObject1.optString("orderType"));
                    client.setOrderCode(jsonObject1.optString("orderCode"));
                    client.setOrderTime(jsonObject1.optString("orderTime"));
                    clientList.add(client);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setStoreList(clientList);
        return info;
    }

    /**
     * 解析门店欠款单据明细
     *
     * @param data
     * @return
     */
    public static DebtListInfo parseDebtList(String data) {
        DebtListInfo info = new DebtListInfo();
        List<DebtListInfo.Store> storeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.setStoreName(jsonObject.optString("storeName"));
            info.setStoreAddress(jsonObject.optString("storeAddress"));
            info.setCreditMoney(jsonObject.optString("creditMoney"));
            JSONArray jsonArray = jsonObject.optJSONArray("storeList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    DebtListInfo.Store store = new DebtListInfo.Store();
                    store.setId(jsonObject1.optString("id"));
                    store.setOrderId(jsonObject1.optString("orderId"));
                    store.setOrderTime(jsonObject1.optString("orderTime"));
                    store.setCreditMoney(jsonObject1.optString("creditMoney"));
                    storeList.add(store);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setStoreList(storeList);
        return info;
    }

    /**
     * 解析借货申请成功信息(车销、家宴)
     *
     * @param data
     * @return
     */
    public static BorrowGoodsApplySuccess parseBorrowGoodsApplySuccess(String data) {
        BorrowGoodsApplySuccess success = new BorrowGoodsApplySuccess();
        try {
            JSONObject jsonObject = new JSONObject(data);
            success.setBorrowId(jsonObject.optString("borrowId"));
            success.setBorrowCode(jsonObject.optString("borrowCode"));
            success.setBorrowMoney(jsonObject.optString("borrowMoney"));
            success.setProductCount(jsonObject.optString("productCount"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 解析车销下单商品列表(按借货单分组)
     *
     * @param data
     * @return
     */
    public static BorrowGoodsOrderInfo parseBorrowGoodsOrderInfo(String data) {
        BorrowGoodsOrderInfo orderInfo = new BorrowGoodsOrderInfo();
        List<BorrowGoodsOrderProduct> productList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            orderInfo.setStoreName(jsonObject.optString("storeName"));
            orderInfo.setStoreAddress(jsonObject.optString("storeAddress"));
            orderInfo.setShoppingCartNumber(jsonObject.optString("shoppingCartNumber"));
            JSONArray billArray = jsonObject.optJSONArray("billList");
            if (null != billArray) {
                for (int i = 0; i < billArray.length(); i++) {
                    JSONObject billObject = billArray.optJSONObject(i);
                    JSONArray jsonArray = billObject.optJSONArray("productList");
                    if (null != jsonArray) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                            BorrowGoodsOrderProduct product = new BorrowGoodsOrderProduct();
                            product.setBillId(billObject.optString("billId"));
                            product.setBillCode(billObject.optString("billCode"));
                            product.setGroupId(i);
                            product.setSkuId(jsonObject1.optString("skuId"));
                            product.setSkuName(jsonObject1.optString("skuName"));
                            product.setSkuImage(jsonObject1.optString("skuImage"));
                            product.setProductPrice(jsonObject1.optString("productPrice"));
                            product.setProductRemainNum(jsonObject1.optString("productRemainNum"));
                            product.setSellUnitName(jsonObject1.optString("sellUnitName"));
                            productList.add(product);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderInfo.setProductList(productList);
        return orderInfo;
    }

    /**
     * 解析购车订单列表
     *
     * @param data
     * @return
     */
    public static List<CarSalesOrder> parseCarSalesOrderList(String data) {
        List<CarSalesOrder> orderList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("orders");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    CarSalesOrder order = new CarSalesOrder();
                    order.setOrderId(jsonObject1.optString("orderId"));
                    order.setStoreName(jsonObject1.optString("storeName"));
                    order.setRealPayMoney(jsonObject1.optString("realPayMoney"));
                    order.setOrderTime(jsonObject1.optString("orderTime"));
                    orderList.add(order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderList;
    }

    /**
     * 解析车销购物车商品列表
     *
     * @param data
     * @return
     */
    public static List<CarShopping> parseCarShoppingList(String data) {
        List<CarShopping> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(data).optJSONArray("shoppingList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    CarShopping item = new CarShopping();
                    item.setSkuName(jsonObject1.optString("skuName"));
                    item.setBillCode(jsonObject1.optString("billCode"));
                    item.setProductNum(jsonObject1.optString("productNum"));
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析借货商品列表
     *
     * @param data
     * @return
     */
    public static List<BorrowProduct> parseCarSalesProductList(String data) {
        List<BorrowProduct> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    BorrowProduct product = new BorrowProduct();
                    product.setSkuId(jsonObject1.optString("skuId"));
                    product.setSkuName(jsonObject1.optString("skuName"));
                    product.setSkuImage(jsonObject1.optString("skuImage"));
                    product.setProductPrice(jsonObject1.optString("productPrice"));
                    product.setIsStick(jsonObject1.optString("isStick"));
                    product.setPromotionType(jsonObject1.optString("promotionType"));
                    list.add(product);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析借用商品订单提交成功信息
     *
     * @param data
     * @return
     */
    public static CreateOrderSuccessInfo parseCreateOrderSuccessInfo(String data) {
        CreateOrderSuccessInfo info = new CreateOrderSuccessInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.setOrderId(jsonObject.optString("orderId"));
            info.setOrderCode(jsonObject.optString("orderCode"));
            info.setRealPayMoney(jsonObject.optString("realPayMoney"));
            info.setProductAccount(jsonObject.optString("productAccount"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 解析家宴借货单详情
     *
     * @param data
     * @return
     */
    public static FeastBorrowGoodsOrderDetails parseFeastBorrowGoodsOrderDetailsInfo(String data) {
        FeastBorrowGoodsOrderDetails info = new FeastBorrowGoodsOrderDetails();
        List<FeastBorrowGoodsOrderDetails.Product> productList = new ArrayList<>();
        List<FeastBorrowGoodsOrderDetails.ProductDonate> productDonateList = new ArrayList<>();
        List<FeastBorrowGoodsOrderDetails.Cemotion> cemotionList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.setBillCode(jsonObject.optString("billCode"));
            info.setBillTime(jsonObject.optString("billTime"));
            info.setBillStatus(jsonObject.optString("billStatus"));
            info.setBillStatusName(jsonObject.optString("billStatusName"));
            info.setCustomerName(jsonObject.optString("customerName"));
            info.setCustomerMobile(jsonObject.optString("customerMobile"));
            info.setCustomerAddress(jsonObject.optString("customerAddress"));
            info.setFeastTime(jsonObject.optString("feastTime"));
            info.setFeastIntro(jsonObject.optString("feastIntro"));
            info.setRealPayMoney(jsonObject.optString("realPayMoney"));
            JSONArray jsonArray = jsonObject.optJSONArray("productList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    FeastBorrowGoodsOrderDetails.Product product = new FeastBorrowGoodsOrderDetails.Product();
                    product.setSkuId(jsonObject1.optString("skuId"));
                    product.setProductName(jsonObject1.optString("productName"));
                    product.setSkuImg(jsonObject1.optString("skuImg"));
                    product.setProductPrice(jsonObject1.optString("productPrice"));
                    product.setProductAmount(jsonObject1.optString("productAmount"));
                    product.setNum(jsonObject1.optInt("productAmount"));
                    productList.add(product);
                }
            }
            JSONArray donateArray = jsonObject.optJSONArray("productDonateList");
            if (null != donateArray) {
                for (int i = 0; i < donateArray.length(); i++) {
                    JSONObject jsonObject1 = donateArray.optJSONObject(i);
                    FeastBorrowGoodsOrderDetails.ProductDonate donate = new FeastBorrowGoodsOrderDetails.ProductDonate();
                    donate.setProductName(jsonObject1.optString("productName"));
                    donate.setProductAmount(jsonObject1.optString("productAmount"));
                    productDonateList.add(donate);
                }
            }
            JSONArray cemotionArray = jsonObject.optJSONArray("cemotionList");
            if (null != cemotionArray) {
                for (int i = 0; i < cemotionArray.length(); i++) {
                    JSONObject jsonObject1 = cemotionArray.optJSONObject(i);
                    FeastBorrowGoodsOrderDetails.Cemotion cemotion = new FeastBorrowGoodsOrderDetails.Cemotion();
                    cemotion.setSkuId(jsonObject1.optString("skuId"));
                    cemotion.setProductName(jsonObject1.optString("productName"));
                    cemotion.setProductAmount(jsonObject1.optString("productAmount"));
                    cemotion.setNum(jsonObject1.optInt("productAmount"));
                    cemotionList.add(cemotion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setProductList(productList);
        info.setProductDonateList(productDonateList);
        info.setCemotionList(cemotionList);
        return info;
    }

    /**
     * 解析家宴礼品列表
     *
     * @param data
     * @return
     */
    public static List<FeastOrderGift> parseFeastGiftList(String data) {
        List<FeastOrderGift> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("products");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    FeastOrderGift gift = new FeastOrderGift();
                    gift.setSkuId(jsonObject1.optString("skuId"));
                    gift.setSkuName(jsonObject1.optString("skuName"));
                    gift.setSkuImage(jsonObject1.optString("skuImage"));
                    gift.setProductPrice(jsonObject1.optString("productPrice"));
                    gift.setPromotionType(jsonObject1.optString("promotionType"));
                    list.add(gift);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析家宴订单详情
     *
     * @param data
     * @return
     */
    public static FeastOrderDetailsInfo parseFeastOrderDetails(String data) {
        FeastOrderDetailsInfo info = new FeastOrderDetailsInfo();
        List<FeastOrderDetailsInfo.Product> productList = new ArrayList<>();
        List<FeastOrderDetailsInfo.ProductDonate> productDonateList = new ArrayList<>();
        List<FeastOrderDetailsInfo.Cemotion> cemotionList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            info.setOrderCode(jsonObject.optString("orderCode"));
            info.setOrderTime(jsonObject.optString("orderTime"));
            info.setVerifyStatus(jsonObject.optString("verifyStatus"));
            info.setVerifyStatusName(jsonObject.optString("verifyStatusName"));
            info.setCustomerName(jsonObject.optString("customerName"));
            info.setCustomerMobile(jsonObject.optString("customerMobile"));
            info.setCustomerAddress(jsonObject.optString("customerAddress"));
            info.setFeastTime(jsonObject.optString("feastTime"));
            info.setFeastIntro(jsonObject.optString("feastIntro"));
            info.setRealPayMoney(jsonObject.optString("realPayMoney"));
            info.setDonateAmount(jsonObject.optString("donateAmount"));
            JSONArray jsonArray = jsonObject.optJSONArray("productList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    FeastOrderDetailsInfo.Product product = new FeastOrderDetailsInfo.Product();
                    product.setProductName(jsonObject1.optString("productName"));
                    product.setProductPrice(jsonObject1.optString("productPrice"));
                    product.setProductAmount(jsonObject1.optString("productAmount"));
                    product.setUnitName(jsonObject1.optString("unitName"));
                    product.setSkuImg(jsonObject1.optString("skuImg"));
                    productList.add(product);
                }
            }
            JSONArray donateArray = jsonObject.optJSONArray("productDonateList");
            if (null != donateArray) {
                for (int i = 0; i < donateArray.length(); i++) {
                    JSONObject jsonObject1 = donateArray.optJSONObject(i);
                    FeastOrderDetailsInfo.ProductDonate donate = new FeastOrderDetailsInfo.ProductDonate();
                    donate.setProductName(jsonObject1.optString("productName"));
                    donate.setProductAmount(jsonObject1.optString("productAmount"));
                    productDonateList.add(donate);
                }
            }
            JSONArray cemotionArray = jsonObject.optJSONArray("cemotionList");
            if (null != cemotionArray) {
                for (int i = 0; i < cemotionArray.length(); i++) {
                    JSONObject jsonObject1 = cemotionArray.optJSONObject(i);
                    FeastOrderDetailsInfo.Cemotion cemotion = new FeastOrderDetailsInfo.Cemotion();
                    cemotion.setProductName(jsonObject1.optString("productName"));
                    cemotion.setProductAmount(jsonObject1.optString("productAmount"));
                    cemotionList.add(cemotion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setProductList(productList);
        info.setProductDonateList(productDonateList);
        info.setCemotionList(cemotionList);
        return info;
    }

    /**
     * 解析家宴订单列表
     *
     * @param data
     * @return
     */
    public static List<FeastOrder> parseFeastOrderList(String data) {
        List<FeastOrder> orderList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("orders");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    FeastOrder order = new FeastOrder();
                    order.setOrderId(jsonObject1.optString("orderId"));
                    order.setCustomerName(jsonObject1.optString("customerName"));
                    order.setCustomerAddress(jsonObject1.optString("customerAddress"));
                    order.setFeastTime(jsonObject1.optString("feastTime"));
                    order.setVerifyStatus(jsonObject1.optString("verifyStatus"));
                    order.setVerifyStatusName(jsonObject1.optString("verifyStatusName"));
                    orderList.add(order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderList;
    }

    /**
     * 解析商品赠品列表(家宴借货商品所带赠品)
     *
     * @param data
     * @return
     */
    public static List<FeastOrderGift> parseProductGiftList(String data) {
        List<FeastOrderGift> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("giveProductList");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    FeastOrderGift gift = new FeastOrderGift();
                    gift.setSkuId(jsonObject1.optString("skuId"));
                    gift.setSkuName(jsonObject1.optString("skuName"));
                    gift.setSkuImage(jsonObject1.optString("skuImage"));
                    gift.setProductPrice(jsonObject1.optString("productPrice"));
                    gift.setSkuNum(jsonObject1.optString("productNum"));
                    list.add(gift);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
